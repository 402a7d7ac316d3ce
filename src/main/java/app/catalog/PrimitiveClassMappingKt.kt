package app.catalog

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

/**
 * Maps a primitive class such as Int::class (int) to its wrapper, java.lang.Integer. Any other
 * class comes back unchanged.
 */
val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        return when (val clazz = (this as ClassBasedDeclarationContainer).jClass) {
            java.lang.Boolean.TYPE -> java.lang.Boolean::class.java
            java.lang.Character.TYPE -> java.lang.Character::class.java
            java.lang.Byte.TYPE -> java.lang.Byte::class.java
            java.lang.Short.TYPE -> java.lang.Short::class.java
            java.lang.Integer.TYPE -> java.lang.Integer::class.java
            java.lang.Float.TYPE -> java.lang.Float::class.java
            java.lang.Long.TYPE -> java.lang.Long::class.java
            java.lang.Double.TYPE -> java.lang.Double::class.java
            java.lang.Void.TYPE -> java.lang.Void::class.java
            else -> clazz
        } as Class<T>
    }
