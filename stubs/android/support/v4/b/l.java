package android.support.v4.b;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's fragment base, under the shrunk names the app calls. It hands
 * on to the platform Fragment, whose callbacks run the shrunk ones.
 */
public class l extends android.app.Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** Makes the view. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    /** Follows view creation. */
    public void a(View view, Bundle savedInstanceState) {
    }

    public final String a(int resId) {
        return getString(resId);
    }

    public final Context g() {
        return getActivity();
    }

    public final Activity h() {
        return getActivity();
    }

    public final Resources i() {
        return getResources();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        e();
    }

    /** The view was destroyed. */
    public void e() {
    }

    @Override
    public void onResume() {
        super.onResume();
        p();
    }

    /** Resumed. */
    public void p() {
    }

    @Override
    public void onPause() {
        super.onPause();
        q();
    }

    /** Paused. */
    public void q() {
    }

    @Override
    public void onStop() {
        super.onStop();
        r();
    }

    /** Stopped. */
    public void r() {
    }
}
