// Stand-in for BaseGameUtils' GameHelper.GameHelperListener (p_ = onSignInFailed, o_ = onSignInSucceeded).
package com.google.example.games.basegameutils;

public interface c {

    void p_();

    void o_();
}
