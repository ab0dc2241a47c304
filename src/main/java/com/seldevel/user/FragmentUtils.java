package com.seldevel.user;

import androidx.fragment.app.Fragment;

public class FragmentUtils {

    /**
     * Puts "to" in the container that holds "from".
     */
    public static void replaceFragment(Fragment from, Fragment to) {
        from.getParentFragmentManager().beginTransaction().replace(from.getId(), to).commit();
    }
}
