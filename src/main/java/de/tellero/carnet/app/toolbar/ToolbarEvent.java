/*
 * Defines the messages for an EventBus-driven toolbar. ConfigureToolbarElementsEvent is a fluent
 * builder: each chainable call turns on a flag or stores a title, click payload or color theme.
 * ToolbarManager first hides every element and then reads these values through the matching
 * getters, so anything not requested stays hidden. The remaining nested classes are either empty
 * click markers, told apart only by their type, or carry one boolean set in their constructor.
 */
package de.tellero.carnet.app.toolbar;

import de.tellero.carnet.app.base.ui.ColorTheme;

public final class ToolbarEvent {
    /**
     * Each show/disable call only sets a field and returns this, so calls chain in any order and
     * repeating one changes nothing. No visibility flag can be cleared again; only the two-button
     * right button has an enable counterpart.
     */
    public static class ConfigureToolbarElementsEvent {

        /**
         * MAIN_LAYOUT is the default, and only showTwoButtonLayout switches to TWO_BUTTON_LAYOUT.
         * In that layout ToolbarManager ignores every main-layout flag and the color theme.
         */
        public enum Type {
            MAIN_LAYOUT,
            TWO_BUTTON_LAYOUT
        }

        private Type layoutType = Type.MAIN_LAYOUT;
        private boolean showArrowBackButton = false;
        private boolean showTitle = false;
        private boolean showProgress = false;
        private boolean showReloadIcon = false;
        private boolean showEnterDemoButton = false;
        private boolean showNextButton = false;
        private boolean showDoneButton = false;
        private boolean showNextPreviousButtons = false;
        private boolean isPreviousButtonDisabled = false;
        private boolean isNextButtonDisabled = false;
        private boolean showCenteredCancelButton = false;
        /**
         * Stays null unless showTitle is called; the manager shows an empty title whenever the
         * title flag is off.
         */
        private String toolBarTitle;
        /**
         * Applies to the single right-hand button of the main layout (demo, next or done), not to
         * the two-button layout.
         */
        private boolean isMainLayoutRightButtonDisabled;
        /**
         * titlePrev and titleNext override the previous/next captions; when null the manager uses
         * localized string resources instead.
         */
        private String titlePrev;
        private String titleNext;

        private boolean twoButtonLeftDisabled;
        private String twoButtonLeftTitle;
        private boolean twoButtonRightDisabled;
        private String twoButtonRightTitle;
        /**
         * Opaque objects the manager copies into its own fields while the matching button is shown
         * and enabled; nothing here checks their type.
         */
        private Object cancelButtonClickedEvent;
        private Object twoButtonLeftClickedEvent;
        private Object twoButtonRightClickedEvent;

        /**
         * When set, the manager hides the whole toolbar and ignores every other setting in this
         * event.
         */
        private boolean resetUi;

        private ColorTheme colorTheme = ColorTheme.DEFAULT;

        public ConfigureToolbarElementsEvent resetUi() {
            this.resetUi = true;
            return this;
        }

        public boolean isResetUi() {
            return this.resetUi;
        }

        public ConfigureToolbarElementsEvent showArrowBackButton() {
            this.showArrowBackButton = true;
            return this;
        }

        public boolean isArrowBackButtonVisible() {
            return this.showArrowBackButton;
        }

        public ConfigureToolbarElementsEvent showTitle(String title) {
            showTitle = true;
            toolBarTitle = title;
            return this;
        }

        public boolean isTitleVisible() {
            return this.showTitle;
        }

        public String getToolBarTitle() {
            return this.toolBarTitle;
        }

        /**
         * Also makes the manager hide the back arrow, even if showArrowBackButton was called.
         */
        public ConfigureToolbarElementsEvent showCancelButton(Object cancelButtonClickedEvent) {
            this.showCenteredCancelButton = true;
            this.cancelButtonClickedEvent = cancelButtonClickedEvent;
            return this;
        }

        /**
         * Leaves any payload set earlier on this instance; on a fresh event the payload stays
         * null.
         */
        public ConfigureToolbarElementsEvent showCancelButton() {
            this.showCenteredCancelButton = true;
            return this;
        }

        public boolean isCancelButtonVisible() {
            return this.showCenteredCancelButton;
        }

        public Object getCancelButtonClickedEvent() {
            return this.cancelButtonClickedEvent;
        }

        public ConfigureToolbarElementsEvent showProgress() {
            this.showProgress = true;
            return this;
        }

        public boolean isProgressVisible() {
            return this.showProgress;
        }

        public boolean isNextButtonVisible() {
            return this.showNextButton;
        }

        /**
         * Combined with showEnterDemoButton, next wins because the manager handles it later on the
         * same right button, and showDoneButton overrides next in turn. For example,
         * showEnterDemoButton().showNextButton().showDoneButton() leaves one button labelled done
         * with the DONE action.
         */
        public ConfigureToolbarElementsEvent showNextButton() {
            this.showNextButton = true;
            return this;
        }

        public boolean isDoneButtonVisible() {
            return this.showDoneButton;
        }

        public ConfigureToolbarElementsEvent showDoneButton() {
            this.showDoneButton = true;
            return this;
        }

        public boolean isReloadIconVisible() {
            return this.showReloadIcon;
        }

        public ConfigureToolbarElementsEvent showReloadIcon() {
            this.showReloadIcon = true;
            return this;
        }

        public ConfigureToolbarElementsEvent disableMainLayoutRightButton() {
            this.isMainLayoutRightButtonDisabled = true;
            return this;
        }

        public boolean isMainLayoutRightButtonDisabled() {
            return this.isMainLayoutRightButtonDisabled;
        }

        public ConfigureToolbarElementsEvent showEnterDemoButton() {
            this.showEnterDemoButton = true;
            return this;
        }

        public boolean isEnterDemoButtonVisible() {
            return this.showEnterDemoButton;
        }

        /**
         * disablePreviousButton and disableNextButton only take effect when this is also called.
         */
        public ConfigureToolbarElementsEvent showNextPreviousButtons() {
            this.showNextPreviousButtons = true;
            return this;
        }

        public boolean isNextPreviousButtonsVisible() {
            return this.showNextPreviousButtons;
        }

        public ConfigureToolbarElementsEvent disablePreviousButton() {
            this.isPreviousButtonDisabled = true;
            return this;
        }

        public ConfigureToolbarElementsEvent disableNextButton() {
            this.isNextButtonDisabled = true;
            return this;
        }

        public boolean isNextButtonDisabled() {
            return this.isNextButtonDisabled;
        }

        public ConfigureToolbarElementsEvent setDefaultTitlePrev(String value) {
            this.titlePrev = value;
            return this;
        }

        public String getDefaultTitlePrev() {
            return this.titlePrev;
        }

        public ConfigureToolbarElementsEvent setDefaultTitleNext(String value) {
            this.titleNext = value;
            return this;
        }

        public String getDefaultTitleNext() {
            return this.titleNext;
        }

        public boolean isPreviousButtonDisabled() {
            return this.isPreviousButtonDisabled;
        }

        /**
         * Switches the layout type and stores each button's title and payload. The manager does
         * not pick up the payload of a button that is disabled.
         */
        public ConfigureToolbarElementsEvent showTwoButtonLayout(String twoButtonLeftTitle, Object twoButtonLeftClickEvent,  String twoButtonRightTitle, Object twoButtonRightClickedEvent) {
            this.layoutType = Type.TWO_BUTTON_LAYOUT;
            this.twoButtonLeftTitle = twoButtonLeftTitle;
            this.twoButtonLeftClickedEvent = twoButtonLeftClickEvent;
            this.twoButtonRightTitle = twoButtonRightTitle;
            this.twoButtonRightClickedEvent = twoButtonRightClickedEvent;
            return this;
        }

        /**
         * Affects only the two-button layout; the main-layout right button is controlled by
         * disableMainLayoutRightButton.
         */
        public ConfigureToolbarElementsEvent disableRightButton() {
            this.twoButtonRightDisabled = true;
            return this;
        }

        public ConfigureToolbarElementsEvent enableRightButton() {
            this.twoButtonRightDisabled = false;
            return this;
        }
        public ConfigureToolbarElementsEvent disableLeftButton() {
            this.twoButtonLeftDisabled = true;
            return this;
        }


        public boolean isTwoButtonLayout() {
            return Type.TWO_BUTTON_LAYOUT == this.layoutType;
        }

        public boolean isTwoButtonLeftDisabled() {
            return this.twoButtonLeftDisabled;
        }

        public Object getTwoButtonLeftClickedEvent() {
            return this.twoButtonLeftClickedEvent;
        }

        public boolean isTwoButtonRightDisabled() {
            return this.twoButtonRightDisabled;
        }

        public Object getTwoButtonRightClickedEvent() {
            return this.twoButtonRightClickedEvent;
        }

        public String getTwoButtonLeftTitle() {
            return this.twoButtonLeftTitle;
        }

        public String getTwoButtonRightTitle() {
            return this.twoButtonRightTitle;
        }

        /**
         * Drives the background and the back-arrow and cancel icons of the main layout only. It
         * must not be null, because the manager reads its background resource directly.
         */
        public ConfigureToolbarElementsEvent setColorTheme(ColorTheme color) {
            this.colorTheme = color;
            return this;
        }

        public ColorTheme getColorTheme() {
            return this.colorTheme;
        }
    }

    /**
     * Marker events with no data; subscribers distinguish them only by class.
     */
    public final static class NextButtonClickEvent {}
    public final static class EnterDemoModeButtonClickEvent {}
    public final static class DoneButtonClickEvent {}
    public static class MainCancelButtonClickEvent{}

    public final static class ReloadIconClickEvent {}

    public final static class OptionMenuButtonClickEvent {}

    public final static class DebugOptionMenuButtonClickEvent {}

    public final static class BackArrowClickEvent {}

    /**
     * Handled as a sticky event on the main thread. The manager removes it after animating, so
     * later subscribers do not receive it again.
     */
    public final static class ShowToolbarEvent {
        /**
         * true slides the toolbar into view; false moves it above the screen.
         */
        boolean show;

        public ShowToolbarEvent(boolean show) {
            this.show = show;
        }
    }

    public final static class ShowAppEntryToolbarEvent {}

    /**
     * Carries one flag fixed at construction, read through the public field rather than a getter.
     */
    public final static class NextPrevButtonClickEvent {
        public boolean showNext;

        public NextPrevButtonClickEvent(boolean showNext) {
            this.showNext = showNext;
        }
    }
}
