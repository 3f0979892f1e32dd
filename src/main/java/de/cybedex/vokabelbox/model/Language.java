/*
 * Maps each supported language to a numeric id, a localized name and flag resource, an optional
 * translator language, a language tag and a right-to-left flag. Three static lookups find a
 * constant from a stored id, from a tag, or from a name as shown in the current locale, and each
 * has its own fallback. NOT_SET is a placeholder with a null id and tag that fills the "add
 * language" slot and is excluded by countSelectable. Each constant also holds mutable counters,
 * and because enum constants are single shared instances, a value set anywhere is seen everywhere
 * in the process.
 */
package de.cybedex.vokabelbox.model;

import android.content.Context;


import de.cybedex.vokabelbox.R;

public enum Language {

    /**
     * Arguments are id, name string, flag drawable, translator language (null where none is
     * mapped), tag and right-to-left. Ids run from 1 to 40 in declaration order, and only ARABIC,
     * HEBREW and PERSIAN are right-to-left.
     */
    ARABIC(1, R.string.arabic, R.drawable.flag_arabic, com.memetix.mst.language.Language.ARABIC, "ar", true),
    CHINESE(2, R.string.chinese, R.drawable.flag_chinese_taiwan, com.memetix.mst.language.Language.CHINESE_TRADITIONAL, "zh-TW", false),
    DANISH(3, R.string.danish, R.drawable.flag_danish, com.memetix.mst.language.Language.DANISH, "da", false),
    GERMAN(4, R.string.german, R.drawable.flag_german, com.memetix.mst.language.Language.GERMAN, "de", false),
    ENGLISH(5, R.string.english, R.drawable.flag_english, com.memetix.mst.language.Language.ENGLISH, "en", false),
    ESPERANTO(6, R.string.esperanto, R.drawable.flag_esperanto, null, "eo", false),
    FINNISH(7, R.string.finnish, R.drawable.flag_finnish, com.memetix.mst.language.Language.FINNISH, "fi", false),
    FRENCH(8, R.string.french, R.drawable.flag_french, com.memetix.mst.language.Language.FRENCH, "fr", false),
    GREEK(9, R.string.greek, R.drawable.flag_greek, com.memetix.mst.language.Language.GREEK, "el", false),
    HEBREW(10, R.string.hebrew, R.drawable.flag_hebrew, com.memetix.mst.language.Language.HEBREW, "iw", true),
    HINDI(11, R.string.hindi, R.drawable.flag_hindi, com.memetix.mst.language.Language.HINDI, "hi_IN", false),
    ICELANDIC(12, R.string.icelandic, R.drawable.flag_icelandic, null, "is", false),
    ITALIAN(13, R.string.italian, R.drawable.flag_italian, com.memetix.mst.language.Language.ITALIAN, "it", false),
    JAPANESE(14, R.string.japanese, R.drawable.flag_japanese, com.memetix.mst.language.Language.JAPANESE, "ja", false),
    KOREAN(15, R.string.korean, R.drawable.flag_korean, com.memetix.mst.language.Language.KOREAN, "ko", false),
    CROATIAN(16, R.string.croatian, R.drawable.flag_kroatia, null, "hr", false),
    LATIN(17, R.string.latin, R.drawable.flag_latin, null, "la", false),
    DUTCH(18, R.string.dutch, R.drawable.flag_dutch, com.memetix.mst.language.Language.DUTCH, "nl", false),
    NORWEGIAN(19, R.string.norwegian, R.drawable.flag_norwegian, com.memetix.mst.language.Language.NORWEGIAN, "no", false),
    PERSIAN(20, R.string.persian, R.drawable.flag_persian, com.memetix.mst.language.Language.PERSIAN, "fa", true),
    POLISH(21, R.string.polish, R.drawable.flag_polish, com.memetix.mst.language.Language.POLISH, "pl", false),
    PORTUGUESE(22, R.string.portuguese, R.drawable.flag_porteguese, com.memetix.mst.language.Language.PORTUGUESE, "pt-PT", false),
    ROMANIAN(23, R.string.romanian, R.drawable.flag_romanian, com.memetix.mst.language.Language.ROMANIAN, "ro", false),
    RUSSIAN(24, R.string.russian, R.drawable.flag_russian, com.memetix.mst.language.Language.RUSSIAN, "ru", false),
    SWEDISH(25, R.string.swedish, R.drawable.flag_swedisch, com.memetix.mst.language.Language.SWEDISH, "sv", false),
    SPANISH(26, R.string.spanish, R.drawable.flag_spanish, com.memetix.mst.language.Language.SPANISH, "es", false),
    CZECH(27, R.string.czech, R.drawable.flag_czech_republic, com.memetix.mst.language.Language.CZECH, "cs", false),
    TURKISH(28, R.string.turkish, R.drawable.flag_turkish, com.memetix.mst.language.Language.TURKISH, "tr", false),
    HUNGARIAN(29, R.string.hungarian, R.drawable.flag_hungarian, com.memetix.mst.language.Language.HUNGARIAN, "hu", false),
    SERBIAN(30, R.string.serbian, R.drawable.flag_serbian, null, "sr", false),
    BULGARIAN(31, R.string.bulgarian, R.drawable.flag_bulgarian, com.memetix.mst.language.Language.BULGARIAN, "bg", false),
    MALAGASY(32, R.string.malagasy, R.drawable.flag_madagascar, null, "mg", false),
    VIETNAMESE(33, R.string.vietnamese, R.drawable.flag_vietnam, com.memetix.mst.language.Language.VIETNAMESE, "vi", false),
    THAI(34, R.string.thai, R.drawable.flag_thai, com.memetix.mst.language.Language.THAI, "th", false),
    CATALAN(35, R.string.catalan, R.drawable.flag_catalan, com.memetix.mst.language.Language.CATALAN, "ca", false),
    NEPALI(36, R.string.nepali, R.drawable.flag_nepal, null, "ne", false),
    INDONESIAN(37, R.string.indonesian, R.drawable.flag_indonesia, com.memetix.mst.language.Language.INDONESIAN, "id", false),
    KURDISH(38, R.string.kurdish, R.drawable.flag_iraq, null, "ku", false),
    ESTONIAN(39, R.string.estonian, R.drawable.flag_estonia, com.memetix.mst.language.Language.ESTONIAN, "et", false),
    SWAHILI(40, R.string.swahili, R.drawable.flag_tanzania, null, "sw", false),
    /**
     * With a null id and tag, this constant never matches in fromId or fromTag, but fromId still
     * returns it as its fallback.
     */
    NOT_SET(null, R.string.add_language, R.drawable.flag_united_nations, null, null, false);

    private int usedFlag = 0;
    private int currentFlag = 0;
    private int nativeFlag = 0;
    /**
     * Mutable state on a shared constant: a setTrainingCount call on one screen changes what
     * getTrainingCount returns everywhere in the process.
     */
    private int trainingCount = 0;

    /**
     * Scans all constants in order. The null check skips NOT_SET before its Integer id would be
     * unboxed for the comparison. Example: fromId(8) gives FRENCH, while fromId(0) or fromId(99)
     * falls through to NOT_SET.
     */
    public static Language fromId(int id) {
        for (Language lang : Language.values()) {
            if (lang.getId() != null && lang.getId() == id) {
                return lang;
            }
        }
        return NOT_SET;
    }

    /**
     * Compares tags ignoring case and falls back to ENGLISH, not NOT_SET, for a null or unknown
     * tag. Apart from case the match must be exact: "DE" gives GERMAN, but "hi" gives ENGLISH
     * because HINDI's tag is "hi_IN".
     */
    public static Language fromTag(String tag) {
        for (Language lang : Language.values()) {
            if (lang.getTag() != null && tag != null && lang.getTag().toLowerCase().equals(tag.toLowerCase())) {
                return lang;
            }
        }
        return Language.ENGLISH;
    }

    /**
     * Only the input is trimmed, and both sides are lowercased. The loop also checks NOT_SET, so
     * the localized "add language" text resolves to NOT_SET. Any other unmatched name returns
     * null, and a null name throws.
     */
    public static Language fromLocalizedName(Context context, String name) {
        for (Language lang : Language.values()) {
            if (context.getString(lang.getNameResId()).toLowerCase().equals(name.toLowerCase().trim())) {
                return lang;
            }
        }
        return null;
    }

    // NOT_SET is not a selectable language
    public static int countSelectable() {
        // With 41 constants this returns 40. The result holds only while NOT_SET is the one
        // non-selectable constant.
        return values().length - 1;
    }


    /**
     * Integer rather than int so that NOT_SET can hold null, so compare it only after a null
     * check.
     */
    private Integer id;
    private int nameResId;
    private int flagResId;
    /**
     * Null for languages with no mapped translator language, such as ESPERANTO, LATIN or SWAHILI,
     * and getTranslateLanguage passes that null on to callers.
     */
    private com.memetix.mst.language.Language translateLanguage;
    /**
     * Tags do not share one format: some carry a region after a hyphen ("zh-TW") or after an
     * underscore ("hi_IN").
     */
    private String tag;
    private boolean rightToLeft;

    private Language(Integer id, int nameRessourceId, int flagResId, com.memetix.mst.language.Language translateLanguage, String tag, boolean rightToLeft) {
        this.id = id;
        this.nameResId = nameRessourceId;
        this.flagResId = flagResId;
        this.translateLanguage = translateLanguage;
        this.tag = tag;
        this.rightToLeft = rightToLeft;
    }

    public Integer getId() {
        return id;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getFlagResId() {
        return flagResId;
    }

    public com.memetix.mst.language.Language getTranslateLanguage() {
        return translateLanguage;
    }

    public String getTag() {
        return tag;
    }

    public void setUsedFlag(int usedFlag) {
        this.usedFlag = usedFlag;
    }

    public void setCurrentFlag(int currentFlag) {
        this.currentFlag = currentFlag;
    }

    public void setNativeFlag(int nativeFlag) {
        this.nativeFlag = nativeFlag;
    }

    public int getTrainingCount() {
        return trainingCount;
    }

    public void setTrainingCount(int trainingCount) {
        this.trainingCount = trainingCount;
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }

}
