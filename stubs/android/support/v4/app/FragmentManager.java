/*
 * Offers only beginTransaction, wrapping the platform's.
 */
package android.support.v4.app;

/**
 * Stand-in for the support library's fragment manager: it hands on to the platform's.
 */
public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
