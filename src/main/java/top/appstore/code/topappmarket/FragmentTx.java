package top.appstore.code.topappmarket;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

/** One fragment transaction of the host activity. */
public class FragmentTx {
    FragmentManager manager;
    FragmentTransaction transaction;

    public FragmentTx(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTx beginTransaction() {
        transaction = manager.beginTransaction();
        return this;
    }

    public void setAnimations(int enter, int exit, int popEnter, int popExit) {
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
    }

    /** Replaces the container's fragment, so a fragment's view is built again when the user comes back. */
    public void addFragment(int containerId, Fragment fragment, String tag) {
        transaction.replace(containerId, fragment, tag);
    }

    public void addToBackStack(String name) {
        transaction.addToBackStack(name);
    }

    public void commit() {
        transaction.commit();
    }
}
