/*
 * Lets `node["key"] = value` take any value: nodes, numbers, strings and byte arrays use Jackson's
 * typed setters, and other objects go through toPolyNode, so they carry the "@class" type field.
 */
package de.zenlevio.utils.jackson

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.math.BigDecimal
import java.math.BigInteger

/** put anything into ObjectNode */
operator fun ObjectNode.set(name: String, value: Any?): ObjectNode = when (value) {
    is JsonNode -> set(name, value)
    is Short -> put(name, value)
    is Int -> put(name, value)
    is Long -> put(name, value)
    is Float -> put(name, value)
    is Double -> put(name, value)
    is BigDecimal -> put(name, value)
    is BigInteger -> put(name, value)
    is String -> put(name, value)
    is ByteArray -> put(name, value)
    // Stores an explicit JSON null, so the key stays present instead of being skipped.
    null -> putNull(name)
    else -> set(name, value.toPolyNode())
}
