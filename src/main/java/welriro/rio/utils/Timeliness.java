/*
 * SimpleTable row holding a keyed value string and its deadline string.
 */
package welriro.rio.utils;

import welriro.rio.helper.sql.SimpleTable;

public class Timeliness extends SimpleTable {

	// 主键
	public String key;
	// 数据
	public String value;
	// 截止时间
	public String deadline;

}
