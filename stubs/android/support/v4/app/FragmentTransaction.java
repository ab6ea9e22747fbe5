package android.support.v4.app;

import android.support.v4.b.l;

/**
 * Stand-in for the support library's fragment transaction, under the shrunk names the app calls.
 * It hands on to the platform's transaction.
 */
public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Replaces what the container shows with the fragment. */
    public FragmentTransaction a(int containerViewId, l fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** Commits. */
    public int a() {
        return transaction.commit();
    }
}
