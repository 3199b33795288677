package app.prefs2

/**
 * Members work on fixed settings, except isStringD3Set and setOptionalFlag, which take a key from
 * the caller. clear comes from ClearableStore.
 */
interface GeneralSettings : ClearableStore {
    fun getFloatA0(): Float
    fun setFlagA1(value: Boolean)
    fun setLongA3(value: Long)
    fun setFlagB0(value: Boolean)
    fun setStringB1(value: String)
    fun isFlagC1(): Boolean
    fun setFlagC2(value: Boolean)
    fun setFlagD2(value: Boolean)
    fun isStringD3Set(key: String): Boolean

    fun getStringE1(): String
    fun isFlagE3(): Boolean
    fun setFlagF0(value: Boolean)
    fun isFlagG2(): Boolean
    fun getLongG3(): Long
    fun isFlagH(): Boolean
    fun isFlagH3(): Boolean

    fun isFlagI2(): Boolean
    fun isFlagJ(): Boolean
    fun isFlagJ2(): Boolean
    fun isFlagK0(): Boolean
    fun isFlagK1(): Boolean
    fun setStringSet(value: Set<String>)
    fun isFlagL(): Boolean
    fun setFlagL1(value: Boolean)

    fun setFlagM(value: Boolean)
    fun setFlagM2(value: Boolean)
    fun isFlagN1(): Boolean
    fun isFlagN3(): Boolean
    /**
     * The value is nullable, and what null stores or removes is left to the implementation.
     */
    fun setOptionalFlag(key: String, value: Boolean?)
    fun setFlagO0(value: Boolean)
    fun isFlagO1(): Boolean
    fun setFlagO2(value: Boolean)
    fun setStringP(value: String)

    fun isFlagQ(): Boolean
    fun setFlagQ0(value: Boolean)
    fun setFlagQ1(value: Boolean)
    fun setFlagR0(value: Boolean)
    fun isFlagR2(): Boolean
    fun isFlagR3(): Boolean
    fun setStringS0(value: String)
    fun isFlagS2(): Boolean
    fun isFlagS3(): Boolean
    fun setFlagT2(value: Boolean)

    fun setFlagU(value: Boolean)
    fun isFlagU0(): Boolean
    fun isFlagU1(): Boolean
    fun setFlagU3(value: Boolean)
    fun isFlagV(): Boolean
    fun setFlagV0(value: Boolean)
    fun isFlagV1(): Boolean
    fun setFlagV2(value: Boolean)
    fun setFlagW0(value: Boolean)
    fun setFlagW1(value: Boolean)
    fun setFlagW2(value: Boolean)
    fun isFlagW3(): Boolean
    fun getStringX0(): String
    fun setFlagX2(value: Boolean)
    fun isFlagX3(): Boolean
    fun getStringY1(): String
    fun setFlagY2(value: Boolean)
    fun isFlagY3(): Boolean
    fun setFlagZ(value: Boolean)
    fun setFlagZ1(value: Boolean)
    fun isFlagZ2(): Boolean

    /**
     * Names with "Lower" are separate members from their uppercase twins, e.g. isFlagLowerE3 and
     * isFlagE3. Do not merge them.
     */
    fun isFlagLowerA(): Boolean
    fun getLongA2(): Long
    fun setFlagA3(value: Boolean)
    fun setStringA4(value: String)
    /**
     * setStringSet, setStringSetB, getStringSet and getStringSetO are distinct members. Match them
     * by name, not by type.
     */
    fun setStringSetB(value: Set<String>)
    fun isFlagB1(): Boolean
    fun getFloatB2(): Float
    fun getStringSet(): Set<String>
    fun isFlagLowerC(): Boolean
    fun isFlagC2(): Boolean
    fun isFlagC3(): Boolean
    fun setFlagD1(value: Boolean)
    fun isFlagD2(): Boolean
    fun setStringD3(value: String)
    fun setFlagD4(value: Boolean)
    fun setFloatE0(value: Float)
    fun setFlagE2(value: Boolean)
    fun isFlagLowerE3(): Boolean
    fun getLongE4(): Long
    fun isFlagF1(): Boolean
    fun setLongF2(value: Long)
    fun isFlagF4(): Boolean
    fun isFlagLowerG(): Boolean
    fun isFlagG0(): Boolean
    fun setStringG2(value: String)
    fun isFlagG3(): Boolean
    fun setFlagLowerH(value: Boolean)
    fun setFloatH0(value: Float)
    fun isFlagH1(): Boolean
    fun setFlagLowerI(value: Boolean)
    fun setFlagI0(value: Boolean)
    fun setFlagI1(value: Boolean)
    fun getStringI2(): String
    fun isFlagJ0(): Boolean
    fun setFlagLowerK(value: Boolean)
    fun setFlagK1(value: Boolean)
    fun isFlagK2(): Boolean
    fun setFlagL0(value: Boolean)
    fun setFloatL2(value: Float)
    fun isFlagL3(): Boolean
    fun setFlagM0(value: Boolean)
    fun setFlagLowerN(value: Boolean)
    fun isFlagN0(): Boolean
    fun setFlagN1(value: Boolean)
    fun setFlagN2(value: Boolean)
    fun setStringN3(value: String)
    fun isFlagLowerO(): Boolean
    fun getStringSetO(): Set<String>
    fun isFlagO2(): Boolean
    fun isFlagO3(): Boolean
    fun setFlagLowerQ(value: Boolean)
    fun isFlagLowerR(): Boolean
    fun setFlagLowerR0(value: Boolean)
    fun isFlagR1(): Boolean
    fun isFlagLowerS(): Boolean
    fun setFlagLowerS0(value: Boolean)
    fun setFlagS1(value: Boolean)
    fun setFlagS2(value: Boolean)
    fun setFlagS3(value: Boolean)
    fun isFlagLowerT(): Boolean
    fun getStringT0(): String
    fun getFloatT1(): Float
    fun getStringU0(): String
    fun isFlagU3(): Boolean
    fun setStringV0(value: String)
    fun setFlagV1(value: Boolean)
    fun setLongW1(value: Long)
    fun getStringW2(): String
    fun setFlagLowerX(value: Boolean)
    fun setFlagLowerX0(value: Boolean)
    fun setFlagLowerX2(value: Boolean)
    fun setFlagX3(value: Boolean)
    fun isFlagLowerY(): Boolean
    fun isFlagY0(): Boolean
    fun isFlagY1(): Boolean
    fun setFlagLowerY2(value: Boolean)
    fun setFlagLowerZ(value: Boolean)
    fun setFlagZ2(value: Boolean)
}
