/*
 * A CommandTest whose isSuccess always returns true, unconditionally.
 */
package net.ixsavex.util.servlets;

public class SuccessCommandTest implements CommandTest {

    public SuccessCommandTest() {
    }

    @Override
    public boolean isSuccess() {
        return true;
    }

}
