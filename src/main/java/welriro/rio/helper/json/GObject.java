/*
 * Result of pasre2Obj: response code, message and one decoded object.
 */
package welriro.rio.helper.json;

public class GObject<T> {

    public int code;
    public String message;
    public T data;

}
