/*
 * Result of pasre2List: response code, message and the decoded items.
 */
package welriro.rio.helper.json;

import java.util.List;

public class GList<T> {

    public int code;
    public String message;
    public List<T> data;

}
