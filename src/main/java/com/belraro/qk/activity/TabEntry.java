package com.belraro.qk.activity;

import com.flyco.tablayout.a.a;

//CommonTabLayout 的一个标签
public class TabEntry implements a {
    /**
     * a() gives the title, b() the selected icon and c() the unselected icon; all three are fixed
     * at construction.
     */
    private final String title;
    private final int selectedIcon;
    private final int unselectedIcon;

    public TabEntry(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String a() {
        return title;
    }

    @Override
    public int b() {
        return selectedIcon;
    }

    @Override
    public int c() {
        return unselectedIcon;
    }
}
