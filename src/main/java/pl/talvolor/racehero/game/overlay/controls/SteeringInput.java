/*
 * Contract for steering input: signed per-axis amounts plus disable and reset.
 */
package pl.talvolor.racehero.game.overlay.controls;

public abstract interface SteeringInput {
  public abstract void applyHorizontal(float amount);

  public abstract void applyVertical(float amount);

  public abstract void disable();

  public abstract void reset();
}
