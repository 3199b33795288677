/*
 * Prefixes the integer value of a country's phone code with a plus sign.
 */
package com.dalvoza.ink.sending.home

import country.Country

fun Country.phoneCodeWithPlus(): String {
    return "+" + phoneCode().toInt()
}
