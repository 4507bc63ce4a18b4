// Stand-in for the string codec's runtime (outside code): decodes nothing, hands the data back.
package stringcodec.core.core.core

object StringDecoder {
    fun decode(data: String, key: String): String = data
}
