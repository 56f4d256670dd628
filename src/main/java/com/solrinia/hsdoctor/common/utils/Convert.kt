/*
 * Wraps one shared Gson instance in static helpers that turn JSON text or readers into objects,
 * turn objects back into JSON, and re-serialize JSON. Every helper goes through the create getter,
 * which reads GsonHolder.gson, so all calls use the same Gson with default settings. formatJson
 * parses its input into a JSON tree first and then serializes that tree with JsonConvertor's
 * instance.
 */
package com.solrinia.hsdoctor.common.utils

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import com.readystatesoftware.chuck.internal.support.JsonConvertor
import java.io.Reader
import java.lang.reflect.Type

/**
 *  通用数据类型转换
 */
class Convert {

    companion object {
        /**
         * This is read on each access and never cached, so a new value assigned to GsonHolder.gson
         * reaches every later call.
         */
        private val create: Gson
            get() = GsonHolder.gson


        @JvmStatic fun <T> fromJson(json: String?, classOfT: Class<T>): T = create.fromJson<T>(json, classOfT)
        @JvmStatic fun <T> fromJson(json: String?, typeOfT: Type): T = create.fromJson<T>(json, typeOfT)
        @JvmStatic fun <T> fromJson(reader: JsonReader, typeOfT: Type): T = create.fromJson<T>(reader, typeOfT)
        @JvmStatic fun <T> fromJson(json: Reader, classOfT: Class<T>): T = create.fromJson<T>(json, classOfT)
        @JvmStatic fun <T> fromJson(json: Reader, typeOfT: Type): T = create.fromJson<T>(json, typeOfT)
        /**
         * With a null src, Gson writes the text "null".
         */
        @JvmStatic fun toJson(src: Any?): String = create.toJson(src)
        @JvmStatic fun toJson(src: Any?, typeOfSrc: Type): String = create.toJson(src, typeOfSrc)

        /**
         * JsonParser throws JsonSyntaxException when the text is malformed.
         */
        @JvmStatic fun formatJson(json: String?): String  =
            JsonConvertor.getInstance().toJson(JsonParser().parse(json))
        /**
         * The object is first serialized with the shared Gson, so the output follows Gson's
         * defaults, such as leaving out null fields, before it is parsed again.
         */
        @JvmStatic fun formatJson(src: Any?): String  =
            JsonConvertor.getInstance().toJson(JsonParser().parse(toJson(src)))
    }


    private object GsonHolder {
        var gson = Gson()
    }

}
