/*
 * Stores steering as four non-negative amounts, putting each signed axis value into one side of
 * that axis.
 */
package pl.talvolor.racehero.game.overlay.controls;

public final class SteeringBalance implements SteeringInput {
  public float leftAmount = 0.0F;
  public float rightAmount = 0.0F;
  public float upAmount = 0.0F;
  public float downAmount = 0.0F;
  public boolean enabled = false;

  @Override
  public final void disable() {
    this.enabled = false;
  }

  @Override
  public final void reset() {
    // Clears the amounts only; enabled stays as it is.
    resetVertical();
    resetHorizontal();
  }

  private void resetVertical() {
    this.upAmount = 0.0F;
    this.downAmount = 0.0F;
  }

  private void resetHorizontal() {
    this.leftAmount = 0.0F;
    this.rightAmount = 0.0F;
  }

  @Override
  public final void applyHorizontal(float amount) {
    // The opposite side is zeroed first, so at most one of left and right is non-zero:
    // applyHorizontal(-0.4) gives left 0.4 and right 0.
    resetHorizontal();
    if (amount < 0)
      this.leftAmount = (-amount);
    else
      this.rightAmount = amount;
  }

  @Override
  public final void applyVertical(float amount) {
    resetVertical();
    // An amount of zero goes to upAmount, which leaves both vertical amounts at 0.
    if (amount < 0)
      this.downAmount = (-amount);
    else
      this.upAmount = amount;
  }

  @Override
  public final String toString() {
    return "balance: left=" + this.leftAmount + " right=" + this.rightAmount + " up=" + this.upAmount + " down=" + this.downAmount;
  }
}
