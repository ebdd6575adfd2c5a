package unnamed

/** A label and its value in one row; nothing for a blank value. It is FreeRoomsKt.RoomLabel. */
fun InfoRow(label: String, value: String?, composer: Composer, changed: Int) =
    FreeRoomsKt.RoomLabel(label, value, composer, changed)
