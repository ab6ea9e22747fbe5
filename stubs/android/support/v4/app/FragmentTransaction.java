/*
 * Offers only replace and commit, passed to the platform transaction.
 */
package android.support.v4.app;

/**
 * Stand-in for the support library's fragment transaction. It hands on to the platform's
 * transaction.
 */
public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
