/*
 * Wraps a JTable in a scroll pane and rebuilds its model on demand from arrays the caller sets.
 * Callers store column names, cell data, row header names, per-column decimal formats, column
 * widths and a sortable flag. Row names and widths apply at once; the rest waits for
 * refreshTableData. That method saves sort keys and widths, installs a fresh MyTableModel,
 * re-attaches the number renderers, installs a three-state sorter when sortable, then restores
 * keys and widths. Selection helpers translate between view and model indices so callers can
 * ignore sorting and column moves.
 */
package jp.or.telvelio.sakurai.util.scrolltable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class ScrollTable extends JScrollPane {
    
    
    /**
     * Returned by getVersion; it is static and not final, so assigning it changes the value seen
     * by every instance.
     */
    public static String VERSION="0.1.2";
    
    
    
    
    /**
     * Created by getTable, which the constructor calls, so methods such as setTableRowNames can
     * use this field directly.
     */
    private JTable table;
    
    private MyTableModel model=null;
    
    /**
     * Rows by columns; refreshTableData replaces a null or empty array with one row of empty
     * strings sized to columnNames.
     */
    private Object[][] tableData=null;
    
    private String[] columnNames=null;
    
    private String[] rowNames=null;
    
    private boolean sortable=false;
    
    
    
    /**
     * Holds at most one renderer per column index, because setColumnDecimalPoint updates a
     * matching entry instead of adding another.
     */
    private ArrayList<MyRendererDouble> rendererDoubles=null;
    
    /**
     * Captured by saveSortState before the model is replaced and handed to the new sorter by
     * restoreSortState.
     */
    private List<? extends RowSorter.SortKey> sortkey=null;

    private int[] columnWidths=null;

    /**
     * Set by setColumnWidths so the next saveColumnWidths keeps the given widths instead of
     * overwriting them with the live ones.
     */
    private boolean columnWidthsGiven=false;
    
    public ScrollTable(){
        setViewportView(getTable());
    }
    
    
    public JTable getTable(){
        if(table==null){
            table = new JTable();
        }
        return table;
    }
    
    public String getVersion(){
        return VERSION;
    }
    
    /**
     * Only records the format; it reaches the column on the next refreshTableData. figure is the
     * number of fraction digits, and zero or less gives a whole-number format.
     */
    public void setColumnDecimalPoint(int columnIndex,int figure,boolean zeroFill,boolean showToolTip,boolean showComma){
        if(rendererDoubles==null){
            rendererDoubles=new ArrayList<MyRendererDouble>();
        }
        
        boolean exists=false;
        for (Iterator iterator = rendererDoubles.iterator(); iterator.hasNext();) {
            MyRendererDouble ren = (MyRendererDouble)iterator.next();
            if(ren.getColumnIndex()==columnIndex){
                // setDigit comes last because it rebuilds the pattern from the zeroFill and
                // showComma values already stored; setShowComma alone does not rebuild it.
                ren.setZeroFill(zeroFill);
                ren.setShowToolTip(showToolTip);
                ren.setShowComma(showComma);
                ren.setDigit(figure);
                exists=true;
                break;
            }
        }
        if(!exists){
            MyRendererDouble ren = new MyRendererDouble();
            ren.setColumnIndex(columnIndex);
            ren.setZeroFill(zeroFill);
            ren.setShowToolTip(showToolTip);
            ren.setShowComma(showComma);
            ren.setDigit(figure);
            rendererDoubles.add(ren);
        }
    }
    
    public void setTableColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }
    
    /**
     * The list copies the table's row height at this moment, so each name stays level with its row
     * only while that height is unchanged.
     */
    public void setTableRowNames(String[] rowNames) {
        this.rowNames = rowNames;

        JList list = new JList(this.rowNames);
        list.setFixedCellHeight(table.getRowHeight());
        list.setFixedCellWidth(50);
        list.setBackground(table.getTableHeader().getBackground());

        RowHeaderRenderer renderer = new RowHeaderRenderer(table.getTableHeader());
        list.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1,
                Color.GRAY.brighter()));
        list.setCellRenderer(renderer);
        setRowHeaderView(list);
    }
    
    /**
     * One label is reused for every row and styled like the column header; the selection and focus
     * flags are ignored, so all rows look alike.
     */
    public class RowHeaderRenderer extends JLabel implements ListCellRenderer {
        private final JTableHeader header;
        
        public RowHeaderRenderer(JTableHeader header) {
            this.header = header;
            setOpaque(true);
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1,
                    Color.GRAY.brighter()));
            setHorizontalAlignment(CENTER);
            setForeground(header.getForeground());
            setBackground(header.getBackground());
            setFont(header.getFont());
        }

        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            setText((value == null) ? "" : value.toString());
            return this;
        }
    }
    
    
    
    /**
     * 数値を表示する場合の桁数を定義するテーブルセルレンダラーです.
     *
     */
    public class MyRendererDouble extends DefaultTableCellRenderer {
        
        /**
         * Built by setDigit; the constructor does not call it, so setValue creates it on first
         * use.
         */
        private DecimalFormat formatter2;
        private boolean zeroFill=true;
        private boolean showToolTip=true;
        private int digit=5;
        private int columnIndex=0;
        private boolean showComma=false;
        
        public MyRendererDouble() {
            super();
            updateUI();
        }
        
        /**
         * Called for each painted cell. Null or empty text shows blank; other values must be
         * Number instances, since DecimalFormat.format rejects other objects. The tooltip shows
         * the raw toString, so the unrounded value can be read.
         */
        public void setValue(Object value) {
            if(formatter2==null)
                setDigit(digit);
            
            setText((value == null || value.toString().equals("")) ? "" : formatter2.format(value));
            setHorizontalAlignment(RIGHT);
            if(showToolTip){
                setToolTipText(value == null ? null : value.toString());
            }
        }
        public void setZeroFill(boolean b){
            zeroFill=b;
            setDigit(this.digit);
            
        }
        public void setShowToolTip(boolean b){
            showToolTip=b;
            
        }
        /**
         * Example: digit 2, showComma and zeroFill true give "###,##0.00", so 1234.5 shows
         * 1,234.50; with zeroFill false the pattern "###,##0.##" shows 1,234.5. Digit 0 without
         * comma gives "0", so 3.7 shows 4.
         */
        public void setDigit(int digit){
            
            
            
            String f="";
            if(digit<=0){
                if(showComma){
                    f="###,##0";
                }else{
                    f="0";
                }
            }else if(digit > 0){
                if(showComma){
                    f="###,##0.";
                }else{
                    f="0.";                    
                }
                for(int i=0;i<digit;i++){
                    if(zeroFill){
                        f+="0";
                    }else{
                        f+="#";
                    }
                }
            }
            // Each renderer owns its formatter, so columns keep independent formats.
            formatter2 = new DecimalFormat(f);
            this.digit=digit;
        }


        public int getColumnIndex() {
            return columnIndex;
        }


        public void setColumnIndex(int columnIndex) {
            this.columnIndex = columnIndex;
        }


        public boolean isShowComma() {
            return showComma;
        }


        public void setShowComma(boolean showComma) {
            this.showComma = showComma;
        }

    }

    
    /**
     * Keeps the caller's array; the model built by refreshTableData reads and writes that same
     * array.
     */
    public void setTableData(Object[][] data) {
        tableData=data;
    }
    
    /**
     * Applies preferred widths to the current columns now and flags them to survive the next
     * refresh.
     */
    public void setColumnWidths(int[] wd){
        columnWidths=wd;
        columnWidthsGiven=true;
        restoreColumnWidths();
    }

    
    
    /**
     * Does nothing until column names are set. Sort keys and widths are read before setModel
     * because JTable rebuilds its columns for a new model by default, losing widths and renderers;
     * renderers are therefore re-attached afterwards. The sorter must exist before
     * restoreSortState reads it.
     */
    public void refreshTableData() {
        if(columnNames==null){
            return;
        }
        if(tableData==null||tableData.length==0){
            // The placeholder row gives getColumnClass a row 0 to read; its empty strings make
            // every column class String.
            tableData=new Object[1][columnNames.length];
            for(int i=0;i<columnNames.length;i++){
                tableData[0][i]="";                
            }
        }
        if(sortable){
            saveSortState();
        }
        saveColumnWidths();
        table.removeAll();
        setModel();
        setRendererDouble();
        if(sortable){
            setSorter();
        }
        if(sortable){
            // On the first sortable refresh sortkey is still null, which DefaultRowSorter treats
            // as no keys, leaving the rows unsorted.
            restoreSortState();
        }
        restoreColumnWidths();
    }
    
    
    /**
     * Stored indices are used as view indices; right after setModel the rebuilt columns are in
     * model order, so both match. Each index must be below the column count.
     */
    private void setRendererDouble(){
        if(rendererDoubles==null || rendererDoubles.size()==0){
            return;
        }
        if(table==null || table.getColumnModel()==null){
            return;
        }
        for (Iterator iterator = rendererDoubles.iterator(); iterator.hasNext();) {
            MyRendererDouble ren = (ScrollTable.MyRendererDouble) iterator.next();
            table.getColumnModel().getColumn(ren.getColumnIndex()).setCellRenderer(ren);
        }
        
        
    }
    
    private void setModel() {
        model = new MyTableModel(tableData,columnNames);
        table.setModel(model);
    }
    
    private void saveSortState(){
        if(table.getRowSorter()!=null)
        sortkey=table.getRowSorter().getSortKeys();
    }

    /**
     * Reads the live widths, except on the first refresh after setColumnWidths, which keeps the
     * given widths.
     */
    private void saveColumnWidths(){
        if(columnWidthsGiven){
            columnWidthsGiven=false;
            return;
        }
        if(table.getColumnModel()!=null){
            int width=0;
            // Sized from the current table, so after a refresh that adds columns the extra ones
            // fall under restoreColumnWidths' last-width rule.
            columnWidths=new int[table.getColumnCount()];
            for(int i=0;i<table.getColumnCount();i++){
                width=table.getColumnModel().getColumn(i).getWidth();
                columnWidths[i]=width;
            }
        }
    }

    private void restoreSortState(){
        // Needs an installed sorter, so it is called only after setSorter.
        table.getRowSorter().setSortKeys(sortkey);
    }

    /**
     * Example: saved widths {80,120} on four columns give 80, 120, 120, 120; an empty array gives
     * every column 0. These are preferred widths, which the table's resize mode may still adjust.
     */
    private void restoreColumnWidths(){
                if(table.getColumnModel()==null){
                    return;
                }
                int columns = table.getColumnModel().getColumnCount();
                int lastWidth=0;
                // columns beyond the saved widths reuse the last saved width
                for(int i=0;i<columns;i++){
                    if(i<columnWidths.length){
                        table.getColumnModel().getColumn(i).setPreferredWidth(columnWidths[i]);
                        lastWidth=columnWidths[i];
                    }else{
                        table.getColumnModel().getColumn(i).setPreferredWidth(lastWidth);
                    }
                }
    }
    
    private void setSorter(){
        // Wraps the model field, so it must follow setModel; each refresh builds a new sorter.
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(model){
            // ascending -> descending -> unsorted
            public void toggleSortOrder(int column) 
            { 
                if (column >= 0 && column < getModelWrapper().getColumnCount() 
                        && isSortable(column) 
                ) { 
                    List<SortKey> keys = new ArrayList<SortKey>(getSortKeys()); 
                    // Only the primary key is checked: clicking the column that is primary and
                    // descending clears all keys; any other click falls through to the standard
                    // toggle, which goes from unsorted to ascending to descending.
                    if (!keys.isEmpty()) { SortKey sortKey = keys.get(0); 
                    if (sortKey.getColumn() == column 
                            && sortKey.getSortOrder() == SortOrder.DESCENDING) { 
                        setSortKeys(null); 
                        return; 
                    } 
                    } 
                } 
                super.toggleSortOrder(column); 
            } 

        };
        table.setRowSorter(sorter);
    }
    
    
    
    /**
     * Holds the caller's arrays by reference. editable is sized from the first row when built and
     * starts all false, so no cell is editable until a setter enables it; with no rows it stays
     * null.
     */
    public static class MyTableModel extends AbstractTableModel {
        Object[][] rowData = null;
        String[] columnNames=null;
        boolean[][] editable=null;
        public MyTableModel(Object[][] data,String[] columnNames) {
            rowData = data;
            this.columnNames=columnNames;
            try {
                if (rowData != null && rowData.length > 0) {
                    if (rowData[0].length > 0) {
                        editable = new boolean[rowData.length][rowData[0].length];
                        for (int i = 0; i < editable.length; i++) {
                            for (int j = 0; j < editable[0].length; j++) {
                                editable[i][j] = false;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        public int getColumnCount() {
            return columnNames.length;
        }
        
        public int getRowCount() {
            return rowData.length;
        }
        
        public Object getValueAt(int rowIndex, int columnIndex) {
            return rowData[rowIndex][columnIndex];
        }
        
        public String getColumnName(int col) {
            return columnNames[col];
        }
        /**
         * JTable chooses renderers and sort comparators by this class, so row 0 must hold a
         * non-null value in every column.
         */
        public Class getColumnClass(int col) {
            return getValueAt(0, col).getClass();
        }
        /**
         * Writes into the caller's array and notifies listeners so the cell repaints.
         */
        public void setValueAt(Object value, int row, int col) {
            rowData[row][col] = value;
            fireTableCellUpdated(row, col);
        }
        /**
         * Replaces the array without firing an event or resizing editable; refreshTableData builds
         * a new model instead.
         */
        public void setData(Object[][] data) {
            rowData = data;
        }
        public void setColumnNames(String[] columnNames){
            this.columnNames=columnNames;
        }
        
        public boolean isCellEditable(int row, int col) {
            return editable[row][col];

        }
        public void setCellEditable(boolean value) {

            for (int i = 0; i < editable.length; i++) {
                for (int j = 0; j < editable[i].length; j++) {
                    editable[i][j] = value;
                }
            }
        }
        public void setCellEditable(boolean value, int row, int col) {

            editable[row][col] = value;
        }
        public void setColumnEditable(boolean value, int col) {

            for (int i = 0; i < editable.length; i++) {
                editable[i][col] = value;
            }

        }

        public void setRowEditable(boolean value, int row) {
            for (int i = 0; i < this.editable[row].length; i++) {
                editable[row][i] = value;
            }
        }
        
    }  
    
    
    /**
     * index is a model index, converted to a view index so the same record is selected under
     * sorting; out-of-range values are ignored, and the row is scrolled into view.
     */
    public void setSelectionRow(int index){
        if(table.getModel()==null){
            return;
        }
        int rowNum=table.getModel().getRowCount();
        if(index<0 || index >= rowNum){
            return;
        }
        index=table.convertRowIndexToView(index);
        table.getSelectionModel().setSelectionInterval(index, index);
        
        
        table.scrollRectToVisible(new Rectangle(table.getCellRect(index, 0, true)));
        
    }
    
    /**
     * Returns -1 when no row is selected, since JTable.getSelectedRow does and the conversion is
     * skipped.
     */
    public int getSelectedRowModelIndex(){
        int index=table.getSelectedRow();
        if(index>=0){
            index=table.convertRowIndexToModel(index);
        }
        return index;
    }
    
    public int getSelectedColumnModelIndex(){
        int index=table.getSelectedColumn();
        if(index>=0){
            index=table.convertColumnIndexToModel(index);
        }
        return index;
    }
    
    /**
     * Returns null rather than an empty array when nothing is selected;
     * getSelectedColumnModelIndices behaves the same.
     */
    public int[] getSelectedRowModelIndices(){
        int[] indices=table.getSelectedRows();
        int[] ret=null;
        if(indices!=null && indices.length>0){
            ret=new int[indices.length];
            for(int i=0;i<ret.length;i++){
                ret[i]=table.convertRowIndexToModel(indices[i]);
            }
            return ret;
        }else{
            return ret;
        }
    }
    
    public int[] getSelectedColumnModelIndices(){
        int[] indices=table.getSelectedColumns();
        int[] ret=null;
        if(indices!=null && indices.length>0){
            ret=new int[indices.length];
            for(int i=0;i<ret.length;i++){
                ret[i]=table.convertColumnIndexToModel(indices[i]);
            }
            return ret;
        }else{
            return null;
        }
    }
    /**
     * Read only by refreshTableData, so the change applies from the next refresh.
     */
    public void setSortable(boolean b){
        sortable=b;
    }
}
