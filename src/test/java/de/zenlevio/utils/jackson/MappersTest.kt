/*
 * Checks the configured behaviour of the shared mappers through round trips and exact output
 * strings. The tests cover JSON defaults, which are omitted nulls and empty Optionals, ISO dates,
 * empty beans and ignored unknown fields. They also cover YAML output without a document marker,
 * an ignored JsonFilter annotation, class-name type fields in polymorphic output, and the
 * ObjectNode set operator across many value types. Each test builds its own values, so the tests
 * share no state and can run in any order.
 */
package de.zenlevio.utils.jackson

import com.fasterxml.jackson.annotation.JsonFilter
import com.fasterxml.jackson.databind.JsonMappingException
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import java.math.BigDecimal
import java.math.BigInteger
import java.time.LocalDate
import java.util.Optional
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue

data class Item(val name: String, val note: String? = null, val tag: Optional<String> = Optional.empty())
data class Dated(val day: LocalDate)
class Empty
@JsonFilter("someFilter") data class Filtered(val a: Int, val b: Int)
data class Holder(val value: Any)

class MappersTest {
    @Test fun jsonDefaults() {
        // Item("x") leaves note null and tag empty, so an expected JSON with only name shows that
        // both are dropped.
        assertEquals("""{"name":"x"}""", MAPPER.writeValueAsString(Item("x")))
        val item = Item("x", "n", Optional.of("t"))
        assertEquals(item, MAPPER.readValue(MAPPER.writeValueAsString(item), Item::class.java))
        assertEquals("""{"day":"2020-01-02"}""", JSON_MAPPER.writeValueAsString(Dated(LocalDate.of(2020, 1, 2))))
        assertEquals("{}", MAPPER.writeValueAsString(Empty()))
        // The unknown property must be skipped rather than cause a failure, so reading yields
        // Item("y") with its defaults.
        assertEquals(Item("y"), MAPPER.readValue("""{"name":"y","unknown":1}""", Item::class.java))
    }

    @Test fun yaml() {
        val item = Item("x", "line1\nline2")
        val yaml = YAML_MAPPER.writeValueAsString(item)
        assertFalse(yaml.startsWith("---"))
        // The literal block marker shows that the multi-line note is written as a block rather
        // than as an escaped quoted string.
        assertTrue("note: |" in yaml, yaml)
        assertEquals(item, YAML_MAPPER.readValue(yaml, Item::class.java))
    }

    @Test fun filterIgnored() {
        assertEquals("""{"a":1,"b":2}""", MAPPER.writeValueAsString(Filtered(1, 2)))
        // A plain ObjectMapper throws here because it has no filter provider for someFilter, which
        // shows that MAPPER is set up differently.
        assertFailsWith<JsonMappingException> { ObjectMapper().writeValueAsString(Filtered(1, 2)) }
    }

    @Test fun polymorphic() {
        val dated = Dated(LocalDate.of(2020, 1, 2))
        val json = MAPPER_POLYMORPHIC.writeValueAsString(Holder(dated))
        // Holder.value is typed Any, so the output must carry the fully qualified class name for
        // the read to give back a Dated.
        assertTrue("\"$TYPE_FIELD_NAME\":\"${Dated::class.java.name}\"" in json, json)
        assertEquals(dated, MAPPER_POLYMORPHIC.readValue(json, Holder::class.java).value)
    }

    @Test fun toPolyNode() {
        val node = Item("x").toPolyNode<ObjectNode>()
        assertEquals(Item::class.java.name, node[TYPE_FIELD_NAME].asText())
        assertEquals("x", node["name"].asText())
    }

    @Test fun patch() {
        assertEquals(Item("x", "patched"), Item("x").patchAsObjectNode(Item::class.java) { this["note"] = "patched" })
    }

    @Test fun setOperator() {
        val node = MAPPER.createObjectNode()
        val json: Any? = MAPPER.readTree("[1]")
        val nothing: Any? = null
        node["node"] = json
        node["short"] = 1.toShort(); node["int"] = 2; node["long"] = 3L
        node["float"] = 1.5f; node["double"] = 2.5
        node["decimal"] = BigDecimal("1.25"); node["integer"] = BigInteger.TEN
        node["string"] = "s"
        // The byte array is expected in the output as the Base64 text AQID.
        node["bytes"] = byteArrayOf(1, 2, 3)
        node["null"] = nothing
        node["bool"] = true
        // An arbitrary object becomes a node with an @class field written before its properties.
        node["item"] = Item("x")
        assertEquals("""{"node":[1],"short":1,"int":2,"long":3,"float":1.5,"double":2.5,"decimal":1.25,""" +
                """"integer":10,"string":"s","bytes":"AQID","null":null,"bool":true,""" +
                """"item":{"@class":"${Item::class.java.name}","name":"x"}}""", MAPPER.writeValueAsString(node))
        // The numeric nodes must keep their exact kinds rather than being widened to int or
        // double.
        assertTrue(node["short"].isShort && node["float"].isFloat && node["decimal"].isBigDecimal)
    }
}
