/*
 * Exception type, a subclass of DataProviderException, with a fixed serialization id.
 */
package com.dalvoza.dataaccess

class InvalidIPSHostException : DataProviderException() {
    companion object {
        private const val serialVersionUID: Long = -6247239382909924801L
    }
}
