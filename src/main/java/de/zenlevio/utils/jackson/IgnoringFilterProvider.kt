package de.zenlevio.utils.jackson

import com.fasterxml.jackson.databind.ser.BeanPropertyFilter
import com.fasterxml.jackson.databind.ser.FilterProvider
import com.fasterxml.jackson.databind.ser.PropertyFilter

/** filter provider that resolves no filter at all, so @JsonFilter annotations have no effect */
class IgnoringFilterProvider : FilterProvider() {
    override fun findFilter(filterId: Any?): BeanPropertyFilter? = null
    /**
     * A null filter makes Jackson write every property of the bean.
     */
    override fun findPropertyFilter(filterId: Any?, valueToFilter: Any?): PropertyFilter? = null
}
