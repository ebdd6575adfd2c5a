/*
 * Fills a ContentBuilder with keyed blocks for one schedule view, choosing the blocks from the
 * ScheduleState and the display options in its final fields. Blocks go in a fixed order. First
 * come date, offline and error. Next comes either a loading, empty or item-list section, or else a
 * no-dates or no-selection prompt. Last come the last-import and history blocks. Each item becomes
 * a table row or a card keyed by the label at the same position. A break marker follows the item
 * whose index the BreakState holds.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import ru.beldelia.schedule.data.model.ScheduleItem;
import ru.beldelia.schedule.data.model.ScheduleMode;

public final class ScheduleBlockContent implements do0 {
    public final Callback2 onOpenHistory;
    public final Callback2 onSelect;
    public final List labels;
    public final ScheduleMode mode;
    public final List items;
    public final boolean tableMode;
    public final SelectionState highlight;
    public final Integer selectedRow;
    public final String selectedKey;
    public final ScheduleState state;

    public ScheduleBlockContent(ScheduleState state, List items, boolean tableMode, SelectionState selectionState, ScheduleMode scheduleMode, List labels, Integer selectedRow, String selectedKey, Callback2 onSelect, Callback2 onOpenHistory) {
        this.state = state;
        this.items = items;
        this.tableMode = tableMode;
        this.highlight = selectionState;
        this.mode = scheduleMode;
        this.labels = labels;
        this.selectedRow = selectedRow;
        this.selectedKey = selectedKey;
        this.onSelect = onSelect;
        this.onOpenHistory = onOpenHistory;
    }

    @Override
    public final Object i(Object receiver) {
        ContentBuilder builder = (ContentBuilder) receiver;
        ScheduleState scheduleState = this.state;
        String date = scheduleState.date;
        String offline = scheduleState.offline;
        String importedAt = scheduleState.importedAt;
        String error = scheduleState.error;
        // dateMissing only gates the date block; the later checks test date again on their own.
        boolean dateMissing = StringUtils.isNullOrEmpty(date);
        List items = this.items;
        if (!dateMissing) {
            StateContent stateContent = new StateContent(scheduleState, (byte) 0);
            ContentBuilder.add(builder, "date", new yr(1538311745, true, stateContent), 2);
        }
        if (offline != null) {
            StateContent stateContent2 = new StateContent(scheduleState, (byte) 1);
            ContentBuilder.add(builder, "offline", new yr(1997226538, true, stateContent2), 2);
        }
        // The error block appears only when there is no offline notice, so being offline hides the
        // error.
        if (error != null && offline == null) {
            ItemLambda itemLambda = new ItemLambda(items, scheduleState, (byte) 1);
            ContentBuilder.add(builder, "error", new yr(1196159177, true, itemLambda), 2);
        }
        // Items can be listed only when both a date and an import timestamp are present.
        boolean dateReady = !StringUtils.isNullOrEmpty(date) && !StringUtils.isNullOrEmpty(importedAt);
        ScheduleMode scheduleMode = this.mode;
        boolean tableMode = this.tableMode;
        SelectionState selectionState = this.highlight;
        List labels = this.labels;
        Integer selectedRow = this.selectedRow;
        if (dateReady) {
            // With no items, a running load shows the loading block. Otherwise the empty block
            // shows only when there is no error. With an error and no items, the list branch runs
            // over an empty list.
            if (scheduleState.loading && items.isEmpty()) {
                ContentBuilder.add(builder, "loading", SharedLambdas.loading, 2);
            } else if (items.isEmpty() && error == null) {
                ContentBuilder.add(builder, "empty", SharedLambdas.empty, 2);
            } else {
                int cardIndex = 0;
                if (tableMode) {
                    LambdaHolder lambdaHolder = new LambdaHolder(scheduleMode, (byte) 5);
                    ContentBuilder.add(builder, "table_header", new yr(-1307031991, true, lambdaHolder), 2);
                    Iterator it = items.iterator();
                    int rowIndex = 0;
                    while (it.hasNext()) {
                        Object next = it.next();
                        int nextIndex = rowIndex + 1;
                        // A negative index can come only from int overflow after Integer.MAX_VALUE
                        // rows; that case goes to throwIndexOverflow.
                        if (rowIndex < 0) {
                            SharedLambdas.throwIndexOverflow();
                            throw null;
                        }
                        ScheduleItem scheduleItem = (ScheduleItem) next;
                        // Each row key takes the label at the same index, so labels needs at least
                        // as many entries as items.
                        String rowKey = "row_" + labels.get(rowIndex);
                        ScheduleItemContent scheduleItemContent = new ScheduleItemContent(scheduleItem, scheduleMode, rowIndex, selectedRow, (byte) 0);
                        ContentBuilder.add(builder, rowKey, new yr(-1879418980, true, scheduleItemContent), 2);
                        // A selection that is not a BreakState yields null, so no break is added.
                        // With index 2, "break_2" follows the third row.
                        BreakState breakState = selectionState instanceof BreakState ? (BreakState) selectionState : null;
                        Integer breakIndex = breakState != null ? breakState.index : null;
                        // The break marker goes right after the row it follows.
                        if (breakIndex != null && breakIndex.intValue() == rowIndex) {
                            ContentBuilder.add(builder, StringConcat.concat("break_", rowIndex), SharedLambdas.tableBreak, 2);
                        }
                        rowIndex = nextIndex;
                    }
                } else {
                    // Card mode follows table mode, but adds no header and uses card content and
                    // the card break.
                    for (Object item : items) {
                        int nextIndex = cardIndex + 1;
                        if (cardIndex >= 0) {
                            ScheduleItem scheduleItem2 = (ScheduleItem) item;
                            String cardKey = "card_" + labels.get(cardIndex);
                            ScheduleItemContent scheduleItemContent2 = new ScheduleItemContent(scheduleItem2, scheduleMode, cardIndex, selectedRow, (byte) 1);
                            ContentBuilder.add(builder, cardKey, new yr(175745331, true, scheduleItemContent2), 2);
                            BreakState breakState2 = selectionState instanceof BreakState ? (BreakState) selectionState : null;
                            Integer breakIndex2 = breakState2 != null ? breakState2.index : null;
                            if (breakIndex2 != null && breakIndex2.intValue() == cardIndex) {
                                ContentBuilder.add(builder, StringConcat.concat("break_", cardIndex), SharedLambdas.cardBreak, 2);
                            }
                            cardIndex = nextIndex;
                        } else {
                            SharedLambdas.throwIndexOverflow();
                            throw null;
                        }
                    }
                }
                // The done block comes after the whole list, only when SetUtils.matches pairs the
                // selection with DoneMarker.INSTANCE.
                if (SetUtils.matches(selectionState, DoneMarker.INSTANCE)) {
                    ContentBuilder.add(builder, "done", SharedLambdas.done, 2);
                }
            }
        } else if (error == null) {
            // With an import timestamp but no dates, nodates is shown. Otherwise noselect is built
            // around selectedKey.
            if (!StringUtils.isNullOrEmpty(importedAt) && scheduleState.dates.isEmpty()) {
                ContentBuilder.add(builder, "nodates", SharedLambdas.noDates, 2);
            } else {
                LambdaHolder lambdaHolder2 = new LambdaHolder(this.selectedKey, (byte) 6);
                ContentBuilder.add(builder, "noselect", new yr(-255322501, true, lambdaHolder2), 2);
            }
        }
        boolean importReady = !StringUtils.isNullOrEmpty(date) && !StringUtils.isNullOrEmpty(importedAt);
        // last_import also appears without a ready date when import info or an import note exists;
        // importReady is passed in so the block can tell the two cases apart.
        if (importReady || scheduleState.importInfo != null || scheduleState.importNote != null) {
            LastImportContent lastImportContent = new LastImportContent((byte) 0, scheduleState, this.onSelect, importReady);
            ContentBuilder.add(builder, "last_import", new yr(-405975545, true, lastImportContent), 2);
        }
        // History needs both a ready import and the historyAvailable flag.
        if (importReady && scheduleState.historyAvailable) {
            HistoryContent historyContent = new HistoryContent(scheduleState, scheduleMode, this.onOpenHistory, (byte) 1);
            ContentBuilder.add(builder, "history_content", new yr(-1207042906, true, historyContent), 2);
        }
        // All output goes into builder as a side effect, so only Unit is returned.
        return Unit.INSTANCE;
    }
}
