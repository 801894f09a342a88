// Stand-in for SmartTable's SmartTable (com.github.huangyanbin:SmartTable 2.x, not on Maven Central):
// a View that keeps its TableData and draws it plainly: the table name (if shown), the column titles
// (a parent column's title spanning its children), then one row per row object with each column's
// field value (read by reflection) on the background the config's format gives. It is as tall as its
// rows; content wider or taller than the view is reached by dragging, fixed columns staying at the
// left and the titles at the top. No sequence bars (A, B.. / 1, 2..) and no totals row.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each measure and each draw rebuilds the column widths and table height from the current data, so
 * the drag offsets and fixed-column pinning always work on fresh sizes. A parent column's width is
 * the larger of its title and the sum of its children, with any surplus added to its last child.
 */
public class SmartTable<T> extends View {

    private final TableConfig config = new TableConfig();
    private TableData<T> tableData;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final Map<Column, Integer> widths = new HashMap<>();
    private int depth, titleHeight, rowHeight, contentWidth, contentHeight;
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
        widths.clear();
        contentWidth = contentHeight = depth = 0;
        if (tableData == null) {
            return;
        }
        for (Column column : tableData.getColumns()) {
            contentWidth += measureColumn(column);
            depth = Math.max(depth, depth(column));
        }
        contentHeight = (showName() ? titleHeight : 0) + depth * titleHeight + rowHeight * tableData.getT().size();
    }

    private int measureColumn(Column column) {
        int w = (int) (paint.measureText(column.getColumnName()) + 20 * density);
        List<Column> children = column.getChildren();
        if (children == null) {
            for (T row : tableData.getT()) {
                w = Math.max(w, (int) (paint.measureText(column.format(row)) + 20 * density));
            }
        } else {
            int sum = 0;
            for (Column child : children) {
                sum += measureColumn(child);
            }
            if (!children.isEmpty() && w > sum) {
                widen(children.get(children.size() - 1), w - sum);
            }
            w = Math.max(w, sum);
        }
        widths.put(column, w);
        return w;
    }

    private void widen(Column column, int extra) {
        widths.put(column, widths.get(column) + extra);
        if (column.getChildren() != null && !column.getChildren().isEmpty()) {
            widen((Column) column.getChildren().get(column.getChildren().size() - 1), extra);
        }
    }

    private static int depth(Column column) {
        int d = 0;
        if (column.getChildren() != null) {
            for (Object child : column.getChildren()) {
                d = Math.max(d, depth((Column) child));
            }
        }
        return d + 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureTable();
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only a one-finger drag is handled, and every touch is consumed. The library's
            // SmartTable can also zoom once zoom is turned on for it.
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
            drawText(canvas, tableData.getTableName(), getWidth() / 2f, 0, titleHeight);
            top = titleHeight;
        }
        // non-fixed columns first, then the fixed ones over them, pinned at the left edge
        for (int pass = 0; pass < 2; pass++) {
            float x = -offsetX;
            float pinned = 0;
            for (Column column : tableData.getColumns()) {
                int w = widths.get(column);
                if (column.isFixed() == (pass == 1)) {
                    drawColumn(canvas, column, column.isFixed() ? Math.max(x, pinned) : x, top, 0);
                }
                if (column.isFixed()) {
                    pinned += w;
                }
                x += w;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void drawColumn(Canvas canvas, Column column, float x, int top, int level) {
        int width = widths.get(column);
        List<Column> children = column.getChildren();
        int titleRows = 1;
        if (children != null) {
            float cx = x;
            for (Column child : children) {
                drawColumn(canvas, child, cx, top, level + 1);
                cx += widths.get(child);
            }
        } else {
            titleRows = depth - level;
            int bodyTop = top + depth * titleHeight;
            float y = bodyTop - offsetY;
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
                if (y + rowHeight > bodyTop) {
                    fillCell(canvas, bg, x, y, width, rowHeight);
                    // Content text always uses this grey here, whereas the library's config also
                    // carries a content text style.
                    paint.setColor(Color.parseColor("#636363"));
                    drawText(canvas, value, x + width / 2f, y, rowHeight);
                }
            }
        }
        // the title stays on top of rows dragged up under it
        float titleTop = top + level * titleHeight;
        fillCell(canvas, Color.WHITE, x, titleTop, width, titleRows * titleHeight);
        paint.setColor(config.columnTitleStyle.getTextColor());
        drawText(canvas, column.getColumnName(), x + width / 2f, titleTop, titleRows * titleHeight);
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
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, cx, top + height / 2f - (fm.ascent + fm.descent) / 2f, paint);
    }
}
