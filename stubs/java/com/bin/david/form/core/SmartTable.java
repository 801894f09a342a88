// Stand-in for SmartTable's SmartTable (com.github.huangyanbin:SmartTable 2.x, not on Maven Central):
// a View that keeps its TableData and draws it plainly: the table name (if shown), a row of column
// titles, then one row per row object with each column's field value (read by reflection), cell
// backgrounds from the config's format. It is as tall as its rows; content wider or taller than the
// view is reached by dragging, fixed columns staying at the left. No sequence (A, B.. / 1, 2..) bars.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.table.TableData;

import java.util.List;

public class SmartTable<T> extends View {

    private final TableConfig config = new TableConfig();
    private TableData<T> tableData;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int[] widths = new int[0];
    private int titleHeight, rowHeight, contentWidth, contentHeight;
    private float offsetX, offsetY, lastX, lastY;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(13 * density);
    }

    public TableConfig getConfig() {
        return config;
    }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        requestLayout();
        invalidate();
    }

    public TableData<T> getTableData() {
        return tableData;
    }

    private boolean showName() {
        return config.showTableTitle && !TextUtils.isEmpty(tableData.getTableName());
    }

    private void measureTable() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int text = fm.descent - fm.ascent;
        titleHeight = text + 2 * config.columnTitleVerticalPadding;
        rowHeight = text + 2 * config.verticalPadding;
        if (tableData == null) {
            widths = new int[0];
            contentWidth = contentHeight = 0;
            return;
        }
        List<Column> columns = tableData.getColumns();
        widths = new int[columns.size()];
        contentWidth = 0;
        for (int c = 0; c < widths.length; c++) {
            float w = paint.measureText(columns.get(c).getColumnName());
            for (T row : tableData.getT()) {
                w = Math.max(w, paint.measureText(columns.get(c).format(row)));
            }
            widths[c] = (int) (w + 20 * density);
            contentWidth += widths[c];
        }
        contentHeight = (showName() ? titleHeight : 0) + titleHeight + rowHeight * tableData.getT().size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureTable();
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            offsetX = Math.max(0, Math.min(offsetX - (event.getX() - lastX), contentWidth - getWidth()));
            offsetY = Math.max(0, Math.min(offsetY - (event.getY() - lastY), contentHeight - getHeight()));
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tableData == null) {
            return;
        }
        measureTable();
        int top = 0;
        if (showName()) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            drawText(canvas, tableData.getTableName(), getWidth() / 2f, 0, titleHeight);
            top = titleHeight;
        }
        // non-fixed columns first, then the fixed ones over them, pinned at the left edge
        for (int pass = 0; pass < 2; pass++) {
            float x = -offsetX;
            float pinned = 0;
            List<Column> columns = tableData.getColumns();
            for (int c = 0; c < columns.size(); c++) {
                Column column = columns.get(c);
                if (column.isFixed() == (pass == 1)) {
                    drawColumn(canvas, column, column.isFixed() ? Math.max(x, pinned) : x, top, widths[c]);
                }
                if (column.isFixed()) {
                    pinned += widths[c];
                }
                x += widths[c];
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void drawColumn(Canvas canvas, Column column, float x, int top, int width) {
        paint.setTextAlign(Paint.Align.CENTER);
        float cx = x + width / 2f;
        float y = top + titleHeight - offsetY;
        List<T> rows = tableData.getT();
        for (int r = 0; r < rows.size(); r++, y += rowHeight) {
            String value = column.format(rows.get(r));
            int bg = Color.WHITE;
            if (config.contentCellBackgroundFormat != null) {
                CellInfo info = new CellInfo();
                info.data = rows.get(r);
                info.row = r;
                info.column = column;
                info.value = value;
                int color = config.contentCellBackgroundFormat.getBackGroundColor(info);
                if (color != 0) {
                    bg = color;
                }
            }
            if (y + rowHeight > top + titleHeight) {
                fillCell(canvas, bg, x, y, width, rowHeight);
                paint.setColor(Color.parseColor("#636363"));
                drawText(canvas, value, cx, y, rowHeight);
            }
        }
        // the title row stays on top of rows dragged up under it
        fillCell(canvas, Color.WHITE, x, top, width, titleHeight);
        paint.setColor(config.columnTitleStyle.getTextColor());
        drawText(canvas, column.getColumnName(), cx, top, titleHeight);
    }

    private void fillCell(Canvas canvas, int color, float x, float y, int w, int h) {
        paint.setColor(color);
        canvas.drawRect(x, y, x + w, y + h, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(x, y, x + w, y + h, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawText(Canvas canvas, String text, float cx, float top, int height) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, cx, top + height / 2f - (fm.ascent + fm.descent) / 2f, paint);
    }
}
