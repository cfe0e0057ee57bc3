package checks

/** Проверки обязательных значений строителей компонентов. */
object Requirements {

    /** A builder value that was never set fails the build with "<class> must be set". */
    @JvmStatic
    fun requireBuilderValue(clazz: Class<*>, value: Any?) {
        if (value == null) throw IllegalStateException(clazz.canonicalName + " must be set")
    }
}
