/*
 * Request lifecycle: onPreExecute, doInBackground converting response text, onSuccess or onFail,
 * then onPostExecute.
 */
package welriro.rio.volley;

public interface RequestEvent<T> {
	abstract void onPreExecute();

	abstract T doInBackground(String data) throws Exception;

	abstract void onSuccess(T response);

	abstract void onFail(Exception error);

	abstract void onPostExecute();

}
