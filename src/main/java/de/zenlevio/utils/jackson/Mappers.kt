package de.zenlevio.utils.jackson

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.databind.jsontype.impl.LaissezFaireSubTypeValidator
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule
import com.fasterxml.jackson.module.kotlin.KotlinModule

/** JSON mapper configured by [configureDefaults] */
val JSON_MAPPER: ObjectMapper = ObjectMapper().configureDefaults()

/** YAML mapper of same semantics as [JSON_MAPPER] */
val YAML_MAPPER: ObjectMapper = ObjectMapper(YAMLFactory()
        .disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER)
        .disable(YAMLGenerator.Feature.SPLIT_LINES)
        .enable(YAMLGenerator.Feature.INDENT_ARRAYS)
        .enable(YAMLGenerator.Feature.LITERAL_BLOCK_STYLE)
).configureDefaults()

/** default mapper (JSON) - use this by default. */
val MAPPER = JSON_MAPPER

fun ObjectMapper.configureDefaults(): ObjectMapper = apply {
    // jackson won't deserialize to Kotlin classes without KotlinModule
    registerModule(KotlinModule.Builder().build())

    // scan for Optionals
    registerModule(Jdk8Module())

    // scan for LocalDate
    registerModule(JavaTimeModule())

    // good default: omit null and absent optionals
    setSerializationInclusion(JsonInclude.Include.NON_ABSENT)

    // allow serializing objects without properties
    configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)

    // write dates as human-readable strings instead of timestamps
    configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)

    // good default: json consumers that don't ignore unknown properties are buggy!
    configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    // good default: ignore filters, so no properties are silently dropped.
    setFilterProvider(IgnoringFilterProvider())
}

/** type field when using polymorphic mapper */
const val TYPE_FIELD_NAME = "@class"

/** json(ish) mapper with direct polymorphism. note: NOT for external APIs! */
val MAPPER_POLYMORPHIC: ObjectMapper = MAPPER.copy().apply {
    // insert the type field into every value
    activateDefaultTypingAsProperty(LaissezFaireSubTypeValidator.instance,
            ObjectMapper.DefaultTyping.EVERYTHING
            , TYPE_FIELD_NAME
    )
}

/** converts a POJO transparently (serialize, parse) into a JsonNode. */
@Suppress("UNCHECKED_CAST")
fun <N : JsonNode> Any.toPolyNode(): N =
        MAPPER.readTree(MAPPER_POLYMORPHIC.writeValueAsString(this)) as N

/**
 * helper to patch a POJO by converting it into a JsonNode and back
 */
inline fun <T : Any> Any.patchAsObjectNode(targetType: Class<T>, patchFn: ObjectNode.() -> Unit): T =
        this.toPolyNode<ObjectNode>()
                .apply(patchFn)
                .run { MAPPER_POLYMORPHIC.treeToValue(this, targetType) }
