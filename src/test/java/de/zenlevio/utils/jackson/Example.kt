/*
 * Prints a Person as JSON and YAML, reads JSON that has an unknown extra field, and prints a copy
 * patched to age 37.
 */
package de.zenlevio.utils.jackson

data class Person(val name: String, val age: Int)

fun main() {
    val person = Person("Ada", 36)
    println(MAPPER.writeValueAsString(person))
    print(YAML_MAPPER.writeValueAsString(person))
    println(MAPPER.readValue("""{"name":"Bob","age":7,"extra":true}""", Person::class.java))
    println(person.patchAsObjectNode(Person::class.java) { this["age"] = 37 })
}
