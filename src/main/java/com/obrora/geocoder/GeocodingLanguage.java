package com.obrora.geocoder;

/**
 * The languages a geocoding reply can be written in; toString gives the code the request sends,
 * a language ("de") or a language and region ("zh-CN").
 */
public enum GeocodingLanguage
{
    AR("ar"), BG("bg"), BN("bn"), CA("ca"), CS("cs"), DA("da"), DE("de"), EL("el"),
    EN("en"), EN_AU("en-AU"), EN_GB("en-GB"), ES("es"), EU("eu"), FA("fa"), FI("fi"), FIL("fil"),
    FR("fr"), GL("gl"), GU("gu"), HI("hi"), HR("hr"), HU("hu"), ID("id"), IT("it"), IW("iw"),
    JA("ja"), KN("kn"), KO("ko"), LT("lt"), LV("lv"), ML("ml"), MR("mr"), NL("nl"), NO("no"),
    PL("pl"), PT("pt"), PT_BR("pt-BR"), PT_PT("pt-PT"), RO("ro"), RU("ru"), SK("sk"), SL("sl"),
    SR("sr"), SV("sv"), TA("ta"), TE("te"), TH("th"), TL("tl"), TR("tr"), UK("uk"), VI("vi"),
    ZH_CN("zh-CN"), ZH_TW("zh-TW");

    private final String code;

    GeocodingLanguage(String code)
    {
        this.code = code;
    }

    @Override
    public String toString()
    {
        return this.code;
    }
}
