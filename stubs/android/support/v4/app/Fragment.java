package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment; its members are those of android.support.v4.b.l.
 */
public class Fragment extends android.support.v4.b.l {
}
