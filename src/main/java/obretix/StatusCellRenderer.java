package obretix;

import javax.swing.Icon;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a status cell: an Icon value as that icon with no text, any other value as text.
 */
public class StatusCellRenderer extends DefaultTableCellRenderer {

	protected void setValue(Object value) {
		if (value instanceof Icon) {
			setIcon((Icon) value);
			setText("");
		} else {
			setIcon(null);
			super.setValue(value);
		}
	}
}
