package ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data;

/**
 * Expanded shows the section's dishes under its header; Hidden sections are left out.
 */
public enum SectionState {
    Expanded,
    /**
     * HeaderListItem turns this and Hidden into a collapsed header.
     */
    Collapsed,
    Hidden
}
