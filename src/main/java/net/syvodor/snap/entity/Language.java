/*
 * Lists the languages the app knows, each with a three-letter code and a two-letter code, and
 * resolves either code back to its constant. A static block fills one lookup map from every
 * constant when the enum is first loaded, so languageByIso is a single hash lookup. Constants
 * whose two-letter code is the marker "DUPLICATE" can be found only by their three-letter code.
 * languageCodes turns a collection of constants into the matching array of three-letter codes.
 */
package net.syvodor.snap.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public enum Language {

    AFR("afr", "af"),
    AMH("amh", "am"),
    ARA("ara", "ar"),
    ASM("asm", "as"),
    AZE("aze", "az"),
    AZE_CYRL("aze_cyrl", "DUPLICATE"),
    BEL("bel", "be"),
    BEN("ben", "bn"),
    BOD("bod", "bo"),
    BOS("bos", "bs"),
    BUL("bul", "bg"),
    CAT("cat", "ca"),
    CEB("ceb", "DUPLICATE"),
    CES("ces", "cs"),
    CHI_SIM("chi_sim", "DUPLICATE"),
    CHI_TRA("chi_tra", "DUPLICATE"),
    CHR("chr", "DUPLICATE"),
    CYM("cym", "cy"),
    DAN("dan", "da"),
    DEU("deu", "de"),
    DZO("dzo", "dz"),
    ELL("ell", "el"),
    ENG("eng", "en"),
    ENM("enm", "DUPLICATE"),
    EPO("epo", "eo"),
    EST("est", "et"),
    EUS("eus", "eu"),
    FAS("fas", "fa"),
    FIN("fin", "fi"),
    FRA("fra", "fr"),
    FRK("frk", "DUPLICATE"),
    FRM("frm", "DUPLICATE"),
    GLE("gle", "ga"),
    GLG("glg", "gl"),
    GRC("grc", "DUPLICATE"),
    GUJ("guj", "gu"),
    HAT("hat", "ht"),
    HEB("heb", "he"),
    HIN("hin", "hi"),
    HRV("hrv", "hr"),
    HUN("hun", "hu"),
    IKU("iku", "iu"),
    IND("ind", "id"),
    ISL("isl", "is"),
    ITA("ita", "it"),
    ITA_OLD("ita_old", "DUPLICATE"),
    JAV("jav", "jv"),
    JPN("jpn", "ja"),
    KAN("kan", "kn"),
    KAT("kat", "ka"),
    KAT_OLD("kat_old", "DUPLICATE"),
    KAZ("kaz", "kk"),
    KHM("khm", "km"),
    KIR("kir", "ky"),
    KOR("kor", "ko"),
    KUR("kur", "ku"),
    LAO("lao", "lo"),
    LAT("lat", "la"),
    LAV("lav", "lv"),
    LIT("lit", "lt"),
    MAL("mal", "ml"),
    MAR("mar", "mr"),
    MKD("mkd", "mk"),
    MLT("mlt", "mt"),
    MSA("msa", "ms"),
    MYA("mya", "my"),
    NEP("nep", "ne"),
    NLD("nld", "nl"),
    NOR("nor", "no"),
    ORI("ori", "or"),
    PAN("pan", "pa"),
    POL("pol", "pl"),
    POR("por", "pt"),
    PUS("pus", "ps"),
    RON("ron", "ro"),
    RUS("rus", "ru"),
    SAN("san", "sa"),
    SIN("sin", "si"),
    SLK("slk", "sk"),
    SLV("slv", "sl"),
    SPA("spa", "es"),
    SPA_OLD("spa_old", "DUPLICATE"),
    SQI("sqi", "sq"),
    SRP("srp", "sr"),
    SRP_LATN("srp_latn", "DUPLICATE"),
    SWA("swa", "sw"),
    SWE("swe", "sv"),
    SYR("syr", "DUPLICATE"),
    TAM("tam", "ta"),
    TEL("tel", "te"),
    TGK("tgk", "tg"),
    TGL("tgl", "tl"),
    THA("tha", "th"),
    TIR("tir", "ti"),
    TUR("tur", "tr"),
    UIG("uig", "ug"),
    UKR("ukr", "uk"),
    URD("urd", "ur"),
    UZB("uzb", "uz"),
    UZB_CYRL("uzb_cyrl", "DUPLICATE"),
    VIE("vie", "vi"),
    YID("yid", "yi");

    private final String iso3Code;
    private final String iso1Code;
    /**
     * Serves both code lengths. Its keys are the three-letter codes, the two-letter codes other
     * than "DUPLICATE", and two extra aliases. Static initialization fills it once, and nothing
     * later changes it.
     */
    private static final HashMap<String, Language> isoToLanguage = new HashMap<>();

    static {
        for (Language language : values()) {
            isoToLanguage.put(language.getIsoCode(), language);

            // Skipping the marker keeps "DUPLICATE" from becoming a key that would point at
            // whichever marked constant came last in declaration order.
            if (!language.getIso1Code().equals("DUPLICATE")) {
                isoToLanguage.put(language.getIso1Code(), language);
            }
        }

        // The following aren't there:
        isoToLanguage.put("nob", NOR);
        // These puts run after the loop, so they would override any existing key with the same
        // code. Here they add aliases, so for example languageByIso("zho") yields CHI_SIM.
        isoToLanguage.put("zho", CHI_SIM);

    }

    Language(String iso3Code, String iso1Code) {
        this.iso3Code = iso3Code;
        this.iso1Code = iso1Code;
    }

    public String getIsoCode() {
        return iso3Code;
    }

    public String getIso1Code() {
        return iso1Code;
    }

    /**
     * Returns null for unknown codes and for null. Keys are stored exactly as declared in lower
     * case, so "ENG" also gives null.
     */
    public static Language languageByIso(String isoCode) {
        return isoToLanguage.get(isoCode);
    }

    /**
     * Keeps the collection's iteration order. For example, a list of ENG then DEU gives {"eng",
     * "deu"}, an empty collection gives an empty array, and a constant that appears twice gives
     * its code twice.
     */
    public static String[] languageCodes(Collection<Language> languages) {
        String[] result = new String[languages.size()];
        Iterator<Language> iterator = languages.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            result[i++] = iterator.next().getIsoCode();
        }
        return result;
    }

}
