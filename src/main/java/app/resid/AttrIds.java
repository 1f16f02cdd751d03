/*
 * Integer ids for attribute resources, held as static final constants with literal values. Java
 * inlines these into the code that reads them, so a changed value reaches callers only once they
 * are recompiled.
 */
package app.resid;

/**
 * Values rise with alphabetical name order but are not contiguous; for example, font is 2130969100
 * and fontProviderAuthority is 2130969102.
 */
public final class AttrIds {
	public final static int alpha = 2130968632;
	public static final int font = 2130969100;
	public static final int fontProviderAuthority = 2130969102;
	public static final int fontProviderCerts = 2130969103;
	public static final int fontProviderFetchStrategy = 2130969104;
	public static final int fontProviderFetchTimeout = 2130969105;
	public static final int fontProviderPackage = 2130969106;
	public static final int fontProviderQuery = 2130969107;
	public static final int fontProviderSystemFontFamily = 2130969108;
	public static final int fontStyle = 2130969109;
	public static final int fontVariationSettings = 2130969110;
	public static final int fontWeight = 2130969111;
	public static final int lStar = 2130969226;
	public static final int nestedScrollViewStyle = 2130969464;
	public static final int queryPatterns = 2130969550;
	public static final int shortcutMatchRequired = 2130969635;
	public static final int ttcIndex = 2130969970;


}
