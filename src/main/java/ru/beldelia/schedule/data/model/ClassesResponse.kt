/*
 * Holds a list of class names, which defaults to an empty list.
 */
package ru.beldelia.schedule.data.model

data class ClassesResponse(
    val classes: List<String> = emptyList(),
)
