package converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Stores a contact's number list in one text column, as a JSON array. */
class Converters {
    @TypeConverter
    fun fromNumberList(numbers: List<String>): String = Gson().toJson(numbers)

    @TypeConverter
    fun toNumberList(text: String?): List<String> =
        if (text.isNullOrBlank()) emptyList()
        else Gson().fromJson(text, object : TypeToken<List<String>>() {}.type)
}
