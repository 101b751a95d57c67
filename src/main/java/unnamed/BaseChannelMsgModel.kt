package unnamed

/** A message on the method channel: its action, a note, and the data it carries. Written and read with Gson. */
class BaseChannelMsgModel<T>(val action: String, val msg: String, val data: T)

/**
 * The data a message carries: a value and a note.
 */
class ChannelMsgData(val value: String, val msg: String)
