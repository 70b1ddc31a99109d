/*
 * Names the keys that the layout params creator, the view wrappers and the factory read from
 * template JSON; each constant is the literal key string. The keys fall into groups: structure and
 * layout (view type, children, layout type, margins, size, weight, gravity, rule verb and anchor),
 * common view attributes, text, linear layout, relative layout, image, and card-level keys.
 */
package com.lenovo.search.next.newimplement.mainpage.card.model;

public class ModelJsonKey {

    /**
     * Its value must match one of the wrapper TYPE strings, or the factory builds no view for that
     * node.
     */
    static final String VIEW_TYPE = "viewType";
    static final String CHILDREN = "children";
    static final String LAYOUT_TYPE = "layoutType";
    static final String LEFT_MARGIN  = "leftMargin";
    static final String RIGHT_MARGIN  = "rightMargin";
    static final String TOP_MARGIN  = "topMargin";
    static final String BOTTOM_MARGIN  = "bottomMargin";
    static final String WIDTH = "width";
    static final String HEIGHT = "height";
    static final String WEIGHT = "weight";
    static final String GRAVITY = "gravity";
    /**
     * Holds an array of rule objects, each with a verb and an optional anchor, read by
     * LayoutParamsCreator for relative params.
     */
    static final String RULE_KEY = "rule";
    static final String VERB_KEY = "verb";
    static final String ANCHOR_KEY = "anchor";
    static final String CLICKABLE = "clickable";
    static final String ALPHA = "alpha";
    static final String BACK_COLOR = "backColor";
    static final String NAME = "name";
    /**
     * An int set as the view id; relative rules use it as their anchor.
     */
    static final String ID = "id";

    static final String TEXT_GRAVITY = "textGravity";
    static final String TEXT_COLOR = "textColor";
    static final String TEXT_BOLD = "textBold";
    static final String TEXT_SIZE = "textSize";
    static final String TEXT_UNDERLINE = "textUnderline";
    static final String TEXT_ITALIC = "textItalic";
    static final String TEXT_LINE_SPACE_MULT = "textLineSpaceMult";
    static final String TEXT_LINE_SPACE_ADD = "textLineSpaceAdd";
    static final String TEXT_MULTI_LINE = "textMultiLine";

    static final String ORIENTATION = "orientation";
    static final String LINEAR_GRAVITY = "linearGravity";
    static final String WEIGHT_SUM = "weightSum";
    static final String SHOW_DIVIDERS = "showDividers";
    /**
     * The constant name and the key text differ: DIVIDER_MODE reads the key "dividerModel".
     */
    static final String DIVIDER_MODE = "dividerModel";
    static final String DIVIDER_PADDING = "dividerPadding";

    static final String RELATIVE_GRAVITY = "relativeGravity";

    /**
     * COLOR_FILTER reads the key "colorType", an int passed to ImageView.setColorFilter.
     */
    static final String COLOR_FILTER = "colorType";
    static final String ADJUST_BOUNDS = "adjustBounds";
    static final String IMAGE_ALPHA = "imageAlpha";
    static final String IMAGE_LEVEL = "imageLevel";
    static final String SCALE_TYPE = "scaleType";

    /**
     * These three are public, unlike the package-private keys above.
     */
    public static final String CAN_EDIT = "canEdit";
    public static final String CARD_HEADER = "cardHeader";
    public static final String CARD_BODY = "cardBody";
}
