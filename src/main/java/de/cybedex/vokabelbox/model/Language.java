package de.cybedex.vokabelbox.model;

import android.content.Context;

import com.b.a.a.a_2;

import de.cybedex.vokabelbox.R;

public enum Language {

    ARABIC(1, R.string.arabic, R.drawable.flag_arabic, a_2.ARABIC, "ar", true),
    CHINESE(2, R.string.chinese, R.drawable.flag_chinese_taiwan, a_2.CHINESE_TRADITIONAL, "zh-TW", false),
    DANISH(3, R.string.danish, R.drawable.flag_danish, a_2.DANISH, "da", false),
    GERMAN(4, R.string.german, R.drawable.flag_german, a_2.GERMAN, "de", false),
    ENGLISH(5, R.string.english, R.drawable.flag_english, a_2.ENGLISH, "en", false),
    ESPERANTO(6, R.string.esperanto, R.drawable.flag_esperanto, null, "eo", false),
    FINNISH(7, R.string.finnish, R.drawable.flag_finnish, a_2.FINNISH, "fi", false),
    FRENCH(8, R.string.french, R.drawable.flag_french, a_2.FRENCH, "fr", false),
    GREEK(9, R.string.greek, R.drawable.flag_greek, a_2.GREEK, "el", false),
    HEBREW(10, R.string.hebrew, R.drawable.flag_hebrew, a_2.HEBREW, "iw", true),
    HINDI(11, R.string.hindi, R.drawable.flag_hindi, a_2.HINDI, "hi_IN", false),
    ICELANDIC(12, R.string.icelandic, R.drawable.flag_icelandic, null, "is", false),
    ITALIAN(13, R.string.italian, R.drawable.flag_italian, a_2.ITALIAN, "it", false),
    JAPANESE(14, R.string.japanese, R.drawable.flag_japanese, a_2.JAPANESE, "ja", false),
    KOREAN(15, R.string.korean, R.drawable.flag_korean, a_2.KOREAN, "ko", false),
    CROATIAN(16, R.string.croatian, R.drawable.flag_kroatia, null, "hr", false),
    LATIN(17, R.string.latin, R.drawable.flag_latin, null, "la", false),
    DUTCH(18, R.string.dutch, R.drawable.flag_dutch, a_2.DUTCH, "nl", false),
    NORWEGIAN(19, R.string.norwegian, R.drawable.flag_norwegian, a_2.NORWEGIAN, "no", false),
    PERSIAN(20, R.string.persian, R.drawable.flag_persian, a_2.PERSIAN, "fa", true),
    POLISH(21, R.string.polish, R.drawable.flag_polish, a_2.POLISH, "pl", false),
    PORTUGUESE(22, R.string.portuguese, R.drawable.flag_porteguese, a_2.PORTUGUESE, "pt-PT", false),
    ROMANIAN(23, R.string.romanian, R.drawable.flag_romanian, a_2.ROMANIAN, "ro", false),
    RUSSIAN(24, R.string.russian, R.drawable.flag_russian, a_2.RUSSIAN, "ru", false),
    SWEDISH(25, R.string.swedish, R.drawable.flag_swedisch, a_2.SWEDISH, "sv", false),
    SPANISH(26, R.string.spanish, R.drawable.flag_spanish, a_2.SPANISH, "es", false),
    CZECH(27, R.string.czech, R.drawable.flag_czech_republic, a_2.CZECH, "cs", false),
    TURKISH(28, R.string.turkish, R.drawable.flag_turkish, a_2.TURKISH, "tr", false),
    HUNGARIAN(29, R.string.hungarian, R.drawable.flag_hungarian, a_2.HUNGARIAN, "hu", false),
    SERBIAN(30, R.string.serbian, R.drawable.flag_serbian, null, "sr", false),
    BULGARIAN(31, R.string.bulgarian, R.drawable.flag_bulgarian, a_2.BULGARIAN, "bg", false),
    MALAGASY(32, R.string.malagasy, R.drawable.flag_madagascar, null, "mg", false),
    VIETNAMESE(33, R.string.vietnamese, R.drawable.flag_vietnam, a_2.VIETNAMESE, "vi", false),
    THAI(34, R.string.thai, R.drawable.flag_thai, a_2.THAI, "th", false),
    CATALAN(35, R.string.catalan, R.drawable.flag_catalan, a_2.CATALAN, "ca", false),
    NEPALI(36, R.string.nepali, R.drawable.flag_nepal, null, "ne", false),
    INDONESIAN(37, R.string.indonesian, R.drawable.flag_indonesia, a_2.INDONESIAN, "id", false),
    KURDISH(38, R.string.kurdish, R.drawable.flag_iraq, null, "ku", false),
    ESTONIAN(39, R.string.estonian, R.drawable.flag_estonia, a_2.ESTONIAN, "et", false),
    SWAHILI(40, R.string.swahili, R.drawable.flag_tanzania, null, "sw", false),
    NOT_SET(null, R.string.add_language, R.drawable.flag_united_nations, null, null, false);

    private int exerciseCount = 0;
    private int cardCount = 0;
    private int verbCount = 0;
    private int trainingCount = 0;

    public static Language fromId(int id) {
        for (Language lang : Language.values()) {
            if (lang.getId() != null && lang.getId() == id) {
                return lang;
            }
        }
        return NOT_SET;
    }

    public static Language fromTag(String tag) {
        for (Language lang : Language.values()) {
            if (lang.getTag() != null && tag != null && lang.getTag().toLowerCase().equals(tag.toLowerCase())) {
                return lang;
            }
        }
        return Language.ENGLISH;
    }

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
        return values().length - 1;
    }


    private Integer id;
    private int nameResId;
    private int flagResId;
    private a_2 translateLanguage;
    private String tag;
    private boolean rightToLeft;

    private Language(Integer id, int nameRessourceId, int flagResId, a_2 translateLanguage, String tag, boolean rightToLeft) {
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

    public a_2 getTranslateLanguage() {
        return translateLanguage;
    }

    public String getTag() {
        return tag;
    }

    public void setExerciseCount(int exerciseCount) {
        this.exerciseCount = exerciseCount;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public void setVerbCount(int verbCount) {
        this.verbCount = verbCount;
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
