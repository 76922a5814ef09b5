package com.quamelio.jammunewshindi;

/**
 * Nav drawer menu callback
 *
 * Objects which implements this interface will have the ability to act on users choice from the menu
 */
public interface NavDrawerCallback {
    /**
     * When the user select an item from the list
     * @param position item position
     * @param navItem item passed by the menu adapter
     */
    void onNavigationDrawerItemSelected(int position, NavItem navItem);
}
