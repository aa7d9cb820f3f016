/*
 * Holds a fixed set of static a_2 values, one per named text role, each built during class
 * initialization from an integer literal, a content value taken from FontTokens or
 * AccountScreenContent, and false.
 */
package app.settings;

import y0.a_2;

/**
 * Abstract with only static members, so it cannot be instantiated directly and is used only
 * through its fields.
 */
public abstract class TextStyleTokens {
  /**
   * Each integer literal belongs to the content on the same line; when adding or moving an entry,
   * keep the two together.
   */
  public static final a_2 defaultStyle = new a_2(1639885651, FontTokens.defaultStyleContent, false);
  public static final a_2 titleStyle = new a_2(-495997551, FontTokens.titleStyleContent, false);
  /**
   * Content for this field comes from AccountScreenContent, as for every field that names it; the
   * remaining fields take theirs from FontTokens.
   */
  public static final a_2 subtitleStyle = new a_2(2070730412, AccountScreenContent.subtitleStyleContent, false);
  public static final a_2 captionStyle = new a_2(-1144694837, AccountScreenContent.captionStyleContent, false);
  public static final a_2 bodyStyle = new a_2(-535444214, FontTokens.bodyStyleContent, false);
  public static final a_2 labelStyle = new a_2(-124833848, FontTokens.labelStyleContent, false);
  public static final a_2 overlineStyle = new a_2(1189510691, AccountScreenContent.overlineStyleContent, false);
  public static final a_2 buttonStyle = new a_2(-752667774, AccountScreenContent.buttonStyleContent, false);
  public static final a_2 headlineStyle = new a_2(-1359125685, FontTokens.headlineStyleContent, false);
  public static final a_2 displayStyle = new a_2(-948515319, FontTokens.displayStyleContent, false);
  public static final a_2 smallBodyStyle = new a_2(365829220, AccountScreenContent.smallBodyStyleContent, false);
  public static final a_2 largeBodyStyle = new a_2(-1576349245, AccountScreenContent.largeBodyStyleContent, false);
  public static final a_2 monoStyle = new a_2(24926052, FontTokens.monoStyleContent, false);
  public static final a_2 emphasisStyle = new a_2(1626467947, AccountScreenContent.emphasisStyleContent, false);
  public static final a_2 linkStyle = new a_2(-1772196790, FontTokens.linkStyleContent, false);
  public static final a_2 errorStyle = new a_2(-457852251, AccountScreenContent.errorStyleContent, false);
  public static final a_2 hintStyle = new a_2(1395773300, AccountScreenContent.hintStyleContent, false);
  public static final a_2 tooltipStyle = new a_2(1288478669, FontTokens.tooltipStyleContent, false);
  public static final a_2 menuStyle = new a_2(1699089035, FontTokens.menuStyleContent, false);
  public static final a_2 tabStyle = new a_2(-1281533722, AccountScreenContent.tabStyleContent, false);
  public static final a_2 chipStyle = new a_2(1071255109, AccountScreenContent.chipStyleContent, false);
  public static final a_2 inputStyle = new a_2(449709725, AccountScreenContent.inputStyleContent, false);
  public static final a_2 dialogStyle = new a_2(1770976783, FontTokens.dialogStyleContent, false);
  public static final a_2 toastStyle = new a_2(-1007982564, FontTokens.toastStyleContent, false);
  public static final a_2 cardStyle = new a_2(1176946628, AccountScreenContent.cardStyleContent, false);
  public static final a_2 listStyle = new a_2(-227096723, AccountScreenContent.listStyleContent, false);
  public static final a_2 footerStyle = new a_2(72617102, FontTokens.footerStyleContent, false);
  public static final a_2 badgeStyle = new a_2(-1931043326, AccountScreenContent.badgeStyleContent, false);
}
