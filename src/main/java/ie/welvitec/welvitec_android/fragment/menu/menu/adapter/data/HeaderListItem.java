/*
 * A section header row that pairs the section with how its header is drawn. The three-value
 * SectionState is reduced to two display states.
 */
package ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data;

import ie.welvitec.welvitec_android.dao.model.MenuSection;

/**
 * Header row of a menu section.
 */
public class HeaderListItem implements ListItem {

    public enum ExpandState {
        Expanded,
        Collapsed;

        /**
         * A missing state shows the header closed, like a collapsed section.
         */
        public static ExpandState fromSectionState(SectionState sectionState) {
            // Only Expanded maps to Expanded. Collapsed and Hidden both become Collapsed, so the
            // header shows "+".
            return sectionState == SectionState.Expanded ? Expanded : Collapsed;
        }
    }

    private final MenuSection mMenuSection;
    private final ExpandState mExpandState;

    public HeaderListItem(MenuSection menuSection, ExpandState expandState) {
        mMenuSection = menuSection;
        mExpandState = expandState;
    }

    public MenuSection getMenuSection() {
        return mMenuSection;
    }

    public ExpandState getExpandState() {
        return mExpandState;
    }
}
