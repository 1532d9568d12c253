package welriro.rio.helper.sql;

/**
 * Base of a row class whose public fields are the columns of a table named after the class.
 */
public class SimpleTable {

}
