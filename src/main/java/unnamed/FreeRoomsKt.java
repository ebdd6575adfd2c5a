/*
 * Draws a screen of rooms with free or busy status. RoomsScreen collects the view model's state
 * and lays out a scrollable column with filter controls: an option dropdown, a date picker, a slot
 * dropdown when slots exist, and two filter chips. Below them it shows one status area, which is a
 * message, an error with a retry button, or RoomsContent. After the column it shows RoomDetailCard
 * when a room is selected. RoomCard draws a single free or busy room card and RoomLabel draws a
 * title/value row. Each composable opens a restart group, builds its dirty bits from `changed`,
 * skips its body when every tracked argument reports unchanged, and stores a restart lambda
 * holding its arguments. Remembered callbacks sit in composer slots that are read in call order,
 * so that order must stay the same on every pass.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

import ru.beldelia.schedule.data.model.FreeRoomsResponse;
import ru.beldelia.schedule.data.model.RoomStatus;

public abstract class FreeRoomsKt {
    /**
     * Rounded shape with radius 10 that clips and borders both the free and the busy card in
     * RoomCard.
     */
    public static final RoundedShape CardShape = RoundedShapes.rounded(10.0F);
    /**
     * Width given to widthIn for both card variants; it is assigned in the static block below.
     */
    public static final float CardWidth;

    static {
        CardWidth = 104.0F;
    }

    /**
     * Wraps room content in a pull-to-refresh container whose refreshing flag comes from
     * state.refreshing, with the body built as a composable lambda from state, response and
     * onRoomClick. Each of the four parameters owns a three-bit slot of changed and dirty (bits
     * 1-3, 4-6, 7-9 and 10-12), and the composer is only queried for a parameter whose slot the
     * caller left at 0.
     */
    public static final void RoomsContent(RoomsState state, FreeRoomsResponse response, ActionCallback onRefresh,
            ValueCallback onRoomClick, Composer composer, int changed) {
        composer.startRestartGroup(-1662145167);
        int dirty;
        // An empty slot is filled by comparing the argument. Bit 8 picks identity comparison
        // (changedInstance) over equality (changed), and the result is stored as 4 for different
        // or 2 for same.
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? composer.changed(state) : composer.changedInstance(state)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            // Same scheme for response, shifted one slot up: its hint bit is 0x40 and the results
            // are 32 for different or 16 for same.
            dirty |= ((changed & 0x40) == 0 ? composer.changed(response) : composer.changedInstance(response)) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.changedInstance(onRefresh) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.changedInstance(onRoomClick) ? 2048 : 1024;
        }
        // The body runs when bit 0 forces it or when any argument is not marked same. 0x493 keeps
        // bit 0 plus the low bit of each slot, and 1170 (2+16+128+1024) is the pattern where all
        // four read same. For example, a new onRefresh gives 256 instead of 128, so the comparison
        // fails and the body runs.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            // Shifting dirty right by 3 moves onRefresh's slot from bits 7-9 to bits 4-6, which is
            // container's second-parameter slot, matching onRefresh's position there. For example,
            // 256 becomes 32. The constant bits are ORed in unchanged.
            PullRefresh.container(state.refreshing, onRefresh, SizeModifiers.FILL_SIZE, null, null, null,
                    UiKit.composableLambda(1173427147, new RoomsContentLambda(state, response, onRoomClick, (byte) 0),
                            composer),
                    composer, dirty >> 3 & 0x70 | 0x180180);
        } else {
            composer.skipToGroupEnd();
        }
        // A non-null scope receives a lambda capturing the same four arguments and the original
        // changed value, so a later restart can repeat this call.
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new RestartLambda(state, response, onRefresh, onRoomClick, changed);
        }
    }

    /**
     * Builds the whole screen from the view model's uiState. The state holder is re-read through
     * getValue at each use, while response is read once at the start of the pass. Only viewModel
     * (slot bits 1-3) is compared here; the modifier slot comes from changed as given.
     */
    public static final void RoomsScreen(FreeRoomsViewModel viewModel, ComposeModifier modifier, Composer composer,
            int changed) {
        NodeUpdate setModifier = UiConstants.SET_MODIFIER;
        NodeUpdate setKeyHash = UiConstants.SET_KEY_HASH;
        NodeUpdate setLocals = UiConstants.SET_LOCALS;
        NodeUpdate setMeasurePolicy = UiConstants.SET_MEASURE_POLICY;
        VerticalArrangement top = Arrangements.TOP;
        composer.startRestartGroup(-466551898);
        int dirty = changed | (composer.changedInstance(viewModel) ? 4 : 2);
        // The body is skipped only when bit 0 is clear and both slots read same. 0x13 keeps bits
        // 0, 1 and 4, and 18 is 2 for viewModel plus 16 for modifier.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            CollectedState state = CommonUi.collectAsState(viewModel.getUiState(), composer);
            FreeRoomsResponse response = ((RoomsState) state.getValue()).response;
            Context context = (Context) composer.consume(AndroidLocals.CONTEXT);
            int viewModelDirty = dirty & 0xe;
            // A value of 4 means the caller already flagged viewModel as changed. It is compared
            // again on every pass, so each pass reads the same slots, and any change rebuilds the
            // remembered callback.
            int startInvalid = viewModelDirty != 4 & !composer.changedInstance(viewModel) ? 0 : 1;
            // Each rememberedValue call returns the next slot in call order. The empty sentinel
            // marks the first pass, when the callback is created and stored. It is rebuilt when
            // viewModel changes, so it stays bound to the current instance.
            Object startEffect = composer.rememberedValue();
            Object empty = androidx.compose.runtime.Composer.Companion.getEmpty();
            if (startInvalid != 0 || startEffect == empty) {
                startEffect = new EffectLambda(viewModel, (byte) 23);
                composer.updateRememberedValue(startEffect);
            }
            ValueCallback onStart = (ValueCallback) startEffect;
            // The key is the constant Unit, so this effect never gets a new key from this side.
            // The second effect below is keyed on the navigator instead.
            Effects.disposableEffect(Unit.INSTANCE, onStart, composer);
            ScreenNavigator navigator = (ScreenNavigator) composer.consume(NavigatorLocals.CURRENT);
            // Non-short-circuit | is used, as for the start effect, so both changedInstance calls
            // run on every pass. A new view model or navigator rebuilds the callback.
            boolean navigatorInvalid = (viewModelDirty == 4 | composer.changedInstance(viewModel))
                    | composer.changedInstance(navigator);
            Object navigatorEffect = composer.rememberedValue();
            if (navigatorInvalid || navigatorEffect == empty) {
                navigatorEffect = new NavigationEffectLambda(navigator, viewModel, (byte) 14);
                composer.updateRememberedValue(navigatorEffect);
            }
            // The effect is keyed on the navigator taken from the composition local, so a
            // different navigator gives it a new key.
            Effects.disposableEffect(navigator, (ValueCallback) navigatorEffect, composer);
            // The screen column extends the caller's modifier with full size and scrolling, and
            // stacks its children from the top, aligned to start.
            ComposeModifier screenModifier = LayoutHelpers.scrollable(modifier.then(SizeModifiers.FILL_SIZE));
            HorizontalAlignment start = UiConstants.START;
            ColumnMeasurePolicy screenPolicy = ColumnPolicies.column(top, start, composer, 0);
            int screenKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalsMap screenLocals = composer.currentCompositionLocalMap();
            ComposeModifier screenMaterialized = ComposedModifiers.materialize(composer, screenModifier);
            // Node emission always follows this order. Key hash, locals and the materialized
            // modifier are read before startReusableNode. A layout node is created only while
            // inserting and reused otherwise. Then measure policy, locals, key hash and modifier
            // are written into it, and a matching endGroup(true) closes it later.
            composer.startReusableNode();
            boolean inserting = composer.inserting;
            NodeFactory nodeFactory = LayoutNodes.CONSTRUCTOR;
            if (inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeUpdater.set(setMeasurePolicy, composer, screenPolicy);
            NodeUpdater.set(setLocals, composer, screenLocals);
            Helpers.setKeyHash(screenKeyHash, composer, setKeyHash, composer);
            NodeUpdater.set(setModifier, composer, screenMaterialized);
            EmptyModifier base = EmptyModifier.INSTANCE;
            // The filters column has padding arguments 12 and 8, and its children are spaced 8
            // apart.
            ComposeModifier filtersModifier = Ui.padding(base, 12.0F, 8.0F);
            ColumnMeasurePolicy filtersPolicy = ColumnPolicies.column(new SpacedBy(8.0F, new AlignLambda((byte) 1)),
                    start, composer, 6);
            int filtersKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalsMap filtersLocals = composer.currentCompositionLocalMap();
            ComposeModifier filtersMaterialized = ComposedModifiers.materialize(composer, filtersModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeUpdater.set(setMeasurePolicy, composer, filtersPolicy);
            NodeUpdater.set(setLocals, composer, filtersLocals);
            Helpers.setKeyHash(filtersKeyHash, composer, setKeyHash, composer);
            NodeUpdater.set(setModifier, composer, filtersMaterialized);
            // This replace group brackets the string lookups in the loop, so the number of slots
            // they take can vary with the option count.
            composer.startReplaceGroup(1203710622);
            Iterable options = ((RoomsState) state.getValue()).options;
            ArrayList optionPairs = new ArrayList<>(CollectionUtils.sizeOrDefault(options, 10));
            // Each option becomes a pair of its id, boxed as Integer, and its localized label, so
            // the selected id can be matched to a label below.
            for (RoomOption option : (Iterable<RoomOption>) options) {
                Integer id = (int) option.id;
                String optionLabel = StringResources.get(option.label, composer);
                optionPairs.add(new ValuePair(id, optionLabel));
            }
            composer.endGroup(false);
            int optionCount = optionPairs.size();
            int optionIndex = 0;
            Object selectedOption;
            // Linear search for the first pair whose id equals selectedOptionId. If none matches,
            // selectedOption ends as null and the dropdown shows "". For example, ids [1, 2, 3]
            // with selection 2 stop after index 1.
            do {
                if (optionIndex >= optionCount) {
                    selectedOption = null;
                    break;
                }
                selectedOption = optionPairs.get(optionIndex);
                optionIndex++;
            } while (((Number) ((ValuePair) selectedOption).first).intValue()
                    != ((RoomsState) state.getValue()).selectedOptionId);
            ValuePair selectedOptionPair = (ValuePair) selectedOption;
            String selectedOptionLabel;
            if (selectedOptionPair != null) {
                selectedOptionLabel = (String) selectedOptionPair.second;
            } else {
                selectedOptionLabel = null;
            }
            // roomLabel stays empty unless the selected room's option label is found further down.
            String roomLabel = "";
            if (selectedOptionLabel == null) {
                selectedOptionLabel = "";
            }
            // Labels keep the order of optionPairs, so dropdown entry i corresponds to
            // optionPairs[i].
            ArrayList optionLabels = new ArrayList<>(CollectionUtils.sizeOrDefault(optionPairs, 10));
            int optionLabelCount = optionPairs.size();
            int optionLabelIndex = 0;
            while (optionLabelIndex < optionLabelCount) {
                Object pair = optionPairs.get(optionLabelIndex);
                optionLabelIndex++;
                optionLabels.add((String) ((ValuePair) pair).second);
            }
            // The selection handler captures optionPairs and viewModel, and is rebuilt whenever
            // changedInstance reports a different list or view model.
            boolean optionSelectInvalid = composer.changedInstance(optionPairs)
                    | (viewModelDirty == 4 | composer.changedInstance(viewModel));
            Object optionSelect = composer.rememberedValue();
            if (optionSelectInvalid || optionSelect == empty) {
                optionSelect = new OptionSelect(optionPairs, viewModel, (byte) 1);
                composer.updateRememberedValue(optionSelect);
            }
            LayoutHelpers.dropdown(selectedOptionLabel, optionLabels, (ValueCallback) optionSelect, null, null, false,
                    true, composer, 1572864, 56);
            String date = ((RoomsState) state.getValue()).date;
            // A bound reference to the view model's selectDate(String), remembered in its own slot
            // and passed to the date picker as its callback.
            int selectDateInvalid = viewModelDirty != 4 & !composer.changedInstance(viewModel) ? 0 : 1;
            Object selectDate = composer.rememberedValue();
            if (selectDateInvalid != 0 || selectDate == empty) {
                selectDate = new ReferenceLambda(1, viewModel, FreeRoomsViewModel.class, "selectDate",
                        "selectDate(Ljava/lang/String;)V", 0, (byte) 1);
                composer.updateRememberedValue(selectDate);
            }
            CommonUi.datePicker(date, (ValueCallback) (BoundFunction) selectDate, null, composer, 0);
            // The slot dropdown appears only when slots exist. The else branch still opens and
            // closes an empty group under its own key, so both outcomes take a group.
            if (!((RoomsState) state.getValue()).slots.isEmpty()) {
                composer.startReplaceGroup(-1339039516);
                composer.startReplaceGroup(1203739634);
                Iterable slots = ((RoomsState) state.getValue()).slots;
                ArrayList slotPairs = new ArrayList<>(CollectionUtils.sizeOrDefault(slots, 10));
                Iterator slotIterator = slots.iterator();
                while (slotIterator.hasNext()) {
                    // Each slot's label is formatted from a string resource with title and value
                    // as its two arguments. The pair keeps value as the key that is matched
                    // against selectedSlot.
                    Object[] formatArgs = new Object[2];
                    SlotOption slot = (SlotOption) slotIterator.next();
                    String slotValue = slot.value;
                    formatArgs[0] = slot.title;
                    formatArgs[1] = slot.value;
                    String slotLabel = StringResources.format(2131689507, formatArgs, composer);
                    slotPairs.add(new ValuePair(slotValue, slotLabel));
                }
                composer.endGroup(false);
                int slotCount = slotPairs.size();
                int slotIndex = 0;
                Object selectedSlot;
                // Same first-match search as for options, but the string keys are compared with
                // areEqual instead of by numeric value.
                do {
                    if (slotIndex >= slotCount) {
                        selectedSlot = null;
                        break;
                    }
                    selectedSlot = slotPairs.get(slotIndex);
                    slotIndex++;
                } while (!Ui.areEqual(((ValuePair) selectedSlot).first, ((RoomsState) state.getValue()).selectedSlot));
                ValuePair selectedSlotPair = (ValuePair) selectedSlot;
                String selectedSlotLabel;
                if (selectedSlotPair != null) {
                    selectedSlotLabel = (String) selectedSlotPair.second;
                } else {
                    selectedSlotLabel = null;
                }
                // When no slot matches, the raw selectedSlot text is shown, and a resource string
                // is used if that text is blank. The two replace-group keys keep the slots of the
                // two branches apart when the choice flips.
                if (selectedSlotLabel == null) {
                    composer.startReplaceGroup(-1338581987);
                    selectedSlotLabel = ((RoomsState) state.getValue()).selectedSlot;
                    if (StringUtils.isBlank(selectedSlotLabel)) {
                        selectedSlotLabel = StringResources.get(2131689508, composer);
                    }
                } else {
                    composer.startReplaceGroup(1203742608);
                }
                composer.endGroup(false);
                ArrayList slotLabels = new ArrayList<>(CollectionUtils.sizeOrDefault(slotPairs, 10));
                int slotLabelCount = slotPairs.size();
                int slotLabelIndex = 0;
                while (slotLabelIndex < slotLabelCount) {
                    Object pair = slotPairs.get(slotLabelIndex);
                    slotLabelIndex++;
                    slotLabels.add((String) ((ValuePair) pair).second);
                }
                boolean slotSelectInvalid = composer.changedInstance(slotPairs)
                        | (viewModelDirty == 4 | composer.changedInstance(viewModel));
                Object slotSelect = composer.rememberedValue();
                if (slotSelectInvalid || slotSelect == empty) {
                    // Same handler type as the option dropdown, capturing slotPairs; the two
                    // differ in their final byte argument.
                    slotSelect = new OptionSelect(slotPairs, viewModel, (byte) 0);
                    composer.updateRememberedValue(slotSelect);
                }
                LayoutHelpers.dropdown(selectedSlotLabel, slotLabels, (ValueCallback) slotSelect, null, null, false,
                        true, composer, 1572864, 56);
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(-1338166928);
                composer.endGroup(false);
            }
            // A row of chips spaced 6 apart and centered vertically. The two chips read
            // filterToggled in opposite ways: the first is selected when it is false, the second
            // when it is true.
            RowMeasurePolicy chipsPolicy = RowPolicies.row(new SpacedBy(6.0F, new AlignLambda((byte) 1)),
                    UiConstants.CENTER_VERTICALLY, composer, 6);
            int chipsKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalsMap chipsLocals = composer.currentCompositionLocalMap();
            ComposeModifier chipsMaterialized = ComposedModifiers.materialize(composer, base);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeUpdater.set(setMeasurePolicy, composer, chipsPolicy);
            NodeUpdater.set(setLocals, composer, chipsLocals);
            Helpers.setKeyHash(chipsKeyHash, composer, setKeyHash, composer);
            NodeUpdater.set(setModifier, composer, chipsMaterialized);
            String firstChipLabel = StringResources.get(2131689498, composer);
            boolean firstChipSelected = !((RoomsState) state.getValue()).filterToggled;
            // changed(state) is included so a new state holder rebuilds the handler. The handlers
            // for the two chips differ only in their final byte argument.
            boolean firstChipInvalid = composer.changed(state)
                    | (viewModelDirty == 4 | composer.changedInstance(viewModel));
            Object firstChipClick = composer.rememberedValue();
            if (firstChipInvalid || firstChipClick == empty) {
                firstChipClick = new FilterSelect(viewModel, state, (byte) 0);
                composer.updateRememberedValue(firstChipClick);
            }
            UiKit.chip(firstChipLabel, firstChipSelected, (ActionCallback) firstChipClick, null, false, composer, 0, 24);
            String secondChipLabel = StringResources.get(2131689497, composer);
            boolean secondChipSelected = ((RoomsState) state.getValue()).filterToggled;
            boolean secondChipInvalid = composer.changed(state)
                    | (viewModelDirty == 4 | composer.changedInstance(viewModel));
            Object secondChipClick = composer.rememberedValue();
            if (secondChipInvalid || secondChipClick == empty) {
                secondChipClick = new FilterSelect(viewModel, state, (byte) 1);
                composer.updateRememberedValue(secondChipClick);
            }
            UiKit.chip(secondChipLabel, secondChipSelected, (ActionCallback) secondChipClick, null, false, composer, 0,
                    24);
            // Closes the chips row node and then the filters column node, so the status area below
            // becomes a child of the screen column.
            composer.endGroup(true);
            composer.endGroup(true);
            ReadableState current;
            // Exactly one branch is chosen, in this order: loading without a response shows a
            // message, no response with an error shows the error and a retry button, no response
            // otherwise shows another message, and a response shows RoomsContent. Loading with a
            // response therefore still shows content.
            if (((RoomsState) state.getValue()).loading && response == null) {
                composer.startReplaceGroup(1310038477);
                Ui.messageText(StringResources.get(2131689622, composer),
                        Ui.paddingOnly(SizeModifiers.FILL_WIDTH, 0.0F, 32.0F, 0.0F, 0.0F, 13), composer, 48, 0);
                composer.endGroup(false);
                current = state;
            } else if (response == null && ((RoomsState) state.getValue()).errorMessage != null) {
                composer.startReplaceGroup(1310045110);
                FillModifier fillWidth = SizeModifiers.FILL_WIDTH;
                ColumnMeasurePolicy errorPolicy = ColumnPolicies.column(top, UiConstants.CENTER_HORIZONTALLY, composer,
                        48);
                int errorKeyHash = Long.hashCode(composer.compoundKeyHash);
                LocalsMap errorLocals = composer.currentCompositionLocalMap();
                ComposeModifier errorMaterialized = ComposedModifiers.materialize(composer, fillWidth);
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(nodeFactory);
                } else {
                    composer.useNode();
                }
                NodeUpdater.set(setMeasurePolicy, composer, errorPolicy);
                NodeUpdater.set(setLocals, composer, errorLocals);
                Helpers.setKeyHash(errorKeyHash, composer, setKeyHash, composer);
                NodeUpdater.set(setModifier, composer, errorMaterialized);
                String errorMessage = ((RoomsState) state.getValue()).errorMessage;
                // errorMessage is read from state again here, after the non-null check above, so a
                // null on this read falls back to a resource string.
                if (errorMessage == null) {
                    composer.startReplaceGroup(1739733916);
                    errorMessage = StringResources.get(2131689504, composer);
                } else {
                    composer.startReplaceGroup(1739733544);
                }
                composer.endGroup(false);
                Ui.messageText(errorMessage, Ui.paddingOnly(fillWidth, 0.0F, 32.0F, 0.0F, 0.0F, 13), composer, 48, 0);
                // Retry is bound to the view model's refresh() and remembered with the same
                // viewModel rule as the other callbacks.
                int retryInvalid = viewModelDirty != 4 & !composer.changedInstance(viewModel) ? 0 : 1;
                Object retry = composer.rememberedValue();
                if (retryInvalid != 0 || retry == empty) {
                    ActionReference refreshReference = new ActionReference(0, viewModel, FreeRoomsViewModel.class,
                            "refresh", "refresh()V", 0, (byte) 4);
                    composer.updateRememberedValue(refreshReference);
                    retry = refreshReference;
                }
                ActionCallback onRetry = (ActionCallback) (BoundFunction) retry;
                ComposableBlock retryContent = CommonUi.RETRY_CONTENT;
                current = state;
                Widgets.button(onRetry, null, false, null, null, null, retryContent, composer, 805306368, 510);
                // Closes the error column node and then its replace group.
                composer.endGroup(true);
                composer.endGroup(false);
            } else {
                current = state;
                if (response == null) {
                    composer.startReplaceGroup(1310063849);
                    Ui.messageText(StringResources.get(2131689499, composer),
                            Ui.paddingOnly(SizeModifiers.FILL_WIDTH, 0.0F, 32.0F, 0.0F, 0.0F, 13), composer, 48, 0);
                    composer.endGroup(false);
                } else {
                    composer.startReplaceGroup(1310069004);
                    // value is the current RoomsState; response is the one read at the top of this
                    // pass.
                    RoomsState value = (RoomsState) current.getValue();
                    int refreshInvalid = viewModelDirty != 4 & !composer.changedInstance(viewModel) ? 0 : 1;
                    Object refresh = composer.rememberedValue();
                    if (refreshInvalid != 0 || refresh == empty) {
                        refresh = new ActionReference(0, viewModel, FreeRoomsViewModel.class, "refresh", "refresh()V",
                                0, (byte) 5);
                        composer.updateRememberedValue(refresh);
                    }
                    ActionCallback onRefresh = (ActionCallback) (BoundFunction) refresh;
                    int openDetailInvalid = viewModelDirty != 4 & !composer.changedInstance(viewModel) ? 0 : 1;
                    Object openDetail = composer.rememberedValue();
                    if (openDetailInvalid != 0 || openDetail == empty) {
                        ReferenceLambda openDetailReference = new ReferenceLambda(1, viewModel,
                                FreeRoomsViewModel.class, "openRoomDetail",
                                "openRoomDetail(Lru/beldelia/schedule/data/model/RoomStatus;)V", 0, (byte) 2);
                        composer.updateRememberedValue(openDetailReference);
                        openDetail = openDetailReference;
                    }
                    // RoomsContent reads the $stable values as stability hints. The state's flag
                    // lands on bit 8 and the response's flag, shifted by 3, on 0x40, which are
                    // exactly the bits RoomsContent tests to choose changedInstance over changed.
                    RoomsContent(value, response, onRefresh, (ValueCallback) (BoundFunction) openDetail, composer,
                            RoomsState.$stable | FreeRoomsResponse.$stable << 3);
                    composer.endGroup(false);
                }
            }
            // Closes the screen column, so the detail dialog below is emitted after it and is not
            // one of the column's children.
            composer.endGroup(true);
            RoomStatus selectedRoom = ((RoomsState) current.getValue()).selectedRoom;
            if (selectedRoom == null) {
                composer.startReplaceGroup(-528612695);
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(-528612694);
                // The same id lookup as for the dropdown, run over the raw options, so the label
                // is resolved again from the matching option's resource.
                Iterator optionIterator = ((RoomsState) current.getValue()).options.iterator();
                Object matchingOption;
                do {
                    if (!optionIterator.hasNext()) {
                        matchingOption = null;
                        break;
                    }
                    matchingOption = optionIterator.next();
                } while (((RoomOption) matchingOption).id != ((RoomsState) current.getValue()).selectedOptionId);
                RoomOption option = (RoomOption) matchingOption;
                String optionLabel;
                if (option == null) {
                    composer.startReplaceGroup(-1986863206);
                    composer.endGroup(false);
                    optionLabel = null;
                } else {
                    composer.startReplaceGroup(-1986863205);
                    optionLabel = StringResources.get(option.label, composer);
                    composer.endGroup(false);
                }
                // When no option matches or no label is found, roomLabel keeps its empty initial
                // value.
                if (optionLabel != null) {
                    roomLabel = optionLabel;
                }
                String dateLabel = ((RoomsState) current.getValue()).date;
                int closeInvalid = viewModelDirty != 4 & !composer.changedInstance(viewModel) ? 0 : 1;
                Object close = composer.rememberedValue();
                if (closeInvalid != 0 || close == empty) {
                    close = new ActionReference(0, viewModel, FreeRoomsViewModel.class, "closeRoomDetail",
                            "closeRoomDetail()V", 0, (byte) 6);
                    composer.updateRememberedValue(close);
                }
                // Only the room's stability hint is supplied; RoomDetailCard compares the other
                // arguments itself.
                RoomDetailCard(selectedRoom, roomLabel, dateLabel, (ActionCallback) (BoundFunction) close, composer,
                        RoomStatus.$stable);
                composer.endGroup(false);
            }
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            // The lambda captures viewModel, modifier and the original changed value, so a restart
            // can repeat this call.
            scope.block = new ScreenRestartLambda((byte) 11, changed, viewModel, modifier);
        }
    }

    /**
     * Draws a full-width row: the title in the palette's secondary text color, a 12-wide spacer,
     * then the subtitle in medium weight and the muted color. Nothing is drawn when subtitle is
     * null or blank.
     */
    public static final void RoomLabel(String title, String subtitle, Composer composer, int changed) {
        composer.startRestartGroup(-1761143432);
        // Both strings are compared by equality and ORed into changed. The skip test then needs
        // title (bit 1) and subtitle (bit 4) both marked same.
        int dirty = changed | (composer.changed(title) ? 4 : 2) | (composer.changed(subtitle) ? 32 : 16);
        RestartScope scope;
        LabelRestartLambda restart;
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            // nothing is drawn for a missing or blank value
            if (subtitle == null || StringUtils.isBlank(subtitle)) {
                // This path returns before the common tail, so it ends the restart group and sets
                // the restart lambda itself; without this the start and end calls would not match.
                scope = composer.endRestartGroup();
                if (scope != null) {
                    restart = new LabelRestartLambda(title, subtitle, changed, (byte) 0);
                    scope.block = restart;
                    return;
                }
                return;
            }
            ComposeModifier rowModifier = Ui.paddingSymmetric(SizeModifiers.FILL_WIDTH, 0.0F, 6.0F, 1);
            RowMeasurePolicy rowPolicy = RowPolicies.row(Arrangements.ROW_START, UiConstants.CENTER_VERTICALLY,
                    composer, 6);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalsMap locals = composer.currentCompositionLocalMap();
            ComposeModifier materialized = ComposedModifiers.materialize(composer, rowModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(LayoutNodes.CONSTRUCTOR);
            } else {
                composer.useNode();
            }
            NodeUpdater.set(UiConstants.SET_MEASURE_POLICY, composer, rowPolicy);
            NodeUpdater.set(UiConstants.SET_LOCALS, composer, locals);
            Integer keyHashValue = keyHash;
            NodeUpdater.set(UiConstants.SET_KEY_HASH, composer, keyHashValue);
            NodeUpdater.commitKeyHash(composer);
            NodeUpdater.set(UiConstants.SET_MODIFIER, composer, materialized);
            CompositionKey typographyKey = TypographyLocals.CURRENT;
            TextStyleSpec titleStyle = ((TypographySet) composer.consume(typographyKey)).bodyStyle;
            Texts.text(title, null, ((AppPalette) composer.consume(PaletteLocals.CURRENT)).secondaryText, 0L, null, 0L,
                    null, null, 0L, 0, false, 0, 0, titleStyle, composer, dirty & 0xe, 0, 131066);
            NodeUpdater.spacer(composer, SizeModifiers.width(12.0F));
            TextStyleSpec subtitleStyle = ((TypographySet) composer.consume(typographyKey)).bodyStyle;
            FontWeight medium = FontWeight.MEDIUM;
            long mutedText = ((ThemeColors) composer.consume(ColorLocals.CURRENT)).mutedText;
            // dirty >> 3 & 0xe moves the subtitle's slot from bits 4-6 down to bits 1-3; for
            // example, 32 becomes 4.
            Texts.text(subtitle, new WeightModifier(1.0F, true), mutedText, 0L, medium, 0L, null,
                    new TextAlignment(6), 0L, 0, false, 0, 0, subtitleStyle, composer,
                    dirty >> 3 & 0xe | 0x180000, 0, 129976);
            composer.endGroup(true);
        } else {
            composer.skipToGroupEnd();
        }
        scope = composer.endRestartGroup();
        if (scope == null) {
            return;
        }
        restart = new LabelRestartLambda(title, subtitle, changed, (byte) 1);
        scope.block = restart;
    }

    /**
     * Shows a dialog with onClose as its dismiss callback and a content lambda that captures
     * onClose, room, roomLabel and dateLabel. The dirty bits follow the same four-slot scheme as
     * RoomsContent, with room compared by equality unless its hint bit 8 is set.
     */
    public static final void RoomDetailCard(RoomStatus room, String roomLabel, String dateLabel, ActionCallback onClose,
            Composer composer, int changed) {
        composer.startRestartGroup(-682825800);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? composer.changed(room) : composer.changedInstance(room)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(roomLabel) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.changed(dateLabel) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.changedInstance(onClose) ? 2048 : 1024;
        }
        if (composer.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            Ui.dialog(onClose, null,
                    UiKit.composableLambda(1096112847,
                            new RoomDetailLambda(onClose, room, roomLabel, dateLabel, (byte) 0), composer),
                    composer, dirty >> 9 & 0xe | 0x180, 2);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new RestartLambda(room, roomLabel, dateLabel, onClose, changed);
        }
    }

    /**
     * Draws one room as a card. A free room gets a centered box with only its name and no click
     * handling. A busy room gets a clickable column wired to onClick, showing the name, the
     * subject, the teacher's first word and a class/group line.
     */
    public static final void RoomCard(RoomStatus room, ActionCallback onClick, ComposeModifier modifier,
            Composer composer, int changed) {
        NodeUpdate setModifier = UiConstants.SET_MODIFIER;
        NodeUpdate setKeyHash = UiConstants.SET_KEY_HASH;
        NodeUpdate setLocals = UiConstants.SET_LOCALS;
        NodeUpdate setMeasurePolicy = UiConstants.SET_MEASURE_POLICY;
        RectShape rectangle = LayoutHelpers.RECTANGLE;
        composer.startRestartGroup(95295570);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = changed | (((changed & 8) == 0 ? composer.changed(room) : composer.changedInstance(room)) ? 4 : 2);
        } else {
            dirty = changed;
        }
        // onClick's slot is filled only when the caller left it empty, and 0x180 marks the
        // modifier slot as same. The test against 0x93 and 146 therefore depends only on bit 0,
        // room and onClick.
        int dirtyAll = ((changed & 0x30) == 0 ? dirty | (composer.changedInstance(onClick) ? 32 : 16) : dirty) | 0x180;
        ComposeModifier usedModifier;
        if (composer.shouldExecute(dirtyAll & 1, (dirtyAll & 0x93) != 146)) {
            AppPalette palette = (AppPalette) composer.consume(PaletteLocals.CURRENT);
            int isLong;
            // Names of 8 or more characters count as long and get a smaller font: 12 instead of 14
            // on a free card, and 11 instead of 13 on a busy card. For example, "Lab 1204" has 8
            // characters and gets 12 on a free card.
            if (room.getName().length() >= 8) {
                isLong = 1;
            } else {
                isLong = 0;
            }
            boolean free = room.getFree();
            NodeFactory nodeFactory = LayoutNodes.CONSTRUCTOR;
            RoundedShape shape = FreeRoomsKt.CardShape;
            float width = FreeRoomsKt.CardWidth;
            if (free) {
                composer.startReplaceGroup(-22846046);
                // Built innermost call first: full width through widthIn with CardWidth, clipped
                // to CardShape, filled with freeBackground, given a 1-wide border in freeBorder
                // along the same shape, then padding arguments 6 and 14.
                ComposeModifier cardModifier = Ui.padding(
                        Ui.border(Backgrounds.background(Widgets.clip(
                                SizeModifiers.widthIn(SizeModifiers.FILL_WIDTH, width, 0.0F, 2), shape),
                                palette.freeBackground, rectangle), 1.0F, palette.freeBorder, shape),
                        6.0F, 14.0F);
                BoxMeasurePolicy boxPolicy = BoxPolicies.box(UiConstants.CENTER, false);
                int keyHash = Long.hashCode(composer.compoundKeyHash);
                LocalsMap locals = composer.currentCompositionLocalMap();
                ComposeModifier materialized = ComposedModifiers.materialize(composer, cardModifier);
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(nodeFactory);
                } else {
                    composer.useNode();
                }
                NodeUpdater.set(setMeasurePolicy, composer, boxPolicy);
                NodeUpdater.set(setLocals, composer, locals);
                Helpers.setKeyHash(keyHash, composer, setKeyHash, composer);
                NodeUpdater.set(setModifier, composer, materialized);
                String name = room.getName();
                TextStyleSpec style = ((TypographySet) composer.consume(TypographyLocals.CURRENT)).bodyStyle;
                FontWeight weight = isLong != 0 ? FontWeight.MEDIUM : FontWeight.SEMI_BOLD;
                long fontSize = Units.sp(isLong != 0 ? 12 : 14);
                long lineHeight = Units.sp(17);
                Texts.text(name, null, palette.freeText, fontSize, weight, 0L, null, new TextAlignment(3), lineHeight,
                        0, false, 3, 0, style, composer, 0, 24624, 111530);
                composer.endGroup(true);
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(-21990849);
                // Same base chain with busy colors, plus a click modifier calling onClick before
                // the padding arguments 6 and 8.
                ComposeModifier cardModifier = Ui.padding(
                        Ui.clickable(Ui.border(Backgrounds.background(Widgets.clip(
                                SizeModifiers.widthIn(SizeModifiers.FILL_WIDTH, width, 0.0F, 2), shape),
                                AppTheme.colors(composer).busyBackground, rectangle), 1.0F,
                                AppTheme.colors(composer).busyBorder, shape), false, null, new ClickRole(0), onClick,
                                11),
                        6.0F, 8.0F);
                HorizontalAlignment centerHorizontally = UiConstants.CENTER_HORIZONTALLY;
                ColumnMeasurePolicy columnPolicy = ColumnPolicies.column(Arrangements.CENTER, centerHorizontally,
                        composer, 54);
                int keyHash = Long.hashCode(composer.compoundKeyHash);
                LocalsMap locals = composer.currentCompositionLocalMap();
                ComposeModifier materialized = ComposedModifiers.materialize(composer, cardModifier);
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(nodeFactory);
                } else {
                    composer.useNode();
                }
                NodeUpdater.set(setMeasurePolicy, composer, columnPolicy);
                NodeUpdater.set(setLocals, composer, locals);
                Helpers.setKeyHash(keyHash, composer, setKeyHash, composer);
                NodeUpdater.set(setModifier, composer, materialized);
                String name = room.getName();
                TextStyleSpec nameStyle = AppTheme.typography(composer).titleStyle;
                FontWeight bold = FontWeight.BOLD;
                long fontSize = Units.sp(isLong != 0 ? 11 : 13);
                Texts.text(name, null, AppTheme.colors(composer).onBusy, fontSize, bold, 0L, null,
                        new TextAlignment(3), 0L, 0, false, 2, 0, nameStyle, composer, 1572864, 24576, 113578);
                String subject = room.getSubject();
                String empty = "";
                // A null subject becomes "", so its text line is still emitted.
                String subjectText = subject == null ? "" : subject;
                TextStyleSpec subjectStyle = AppTheme.typography(composer).captionStyle;
                Texts.text(subjectText, null, AppTheme.colors(composer).onBusy, 0L, null, 0L, null,
                        new TextAlignment(3), 0L, 0, false, 2, 0, subjectStyle, composer, 0, 24576, 113658);
                String teacher = room.getTeacher();
                String surname;
                // Only the first whitespace-separated word is shown. For example, "  Alpha B. C. "
                // trims to "Alpha B. C.", splits into ["Alpha", "B.", "C."] and shows "Alpha". A
                // null teacher gives "".
                if (teacher != null) {
                    CharSequence trimmed = StringUtils.trim(teacher).toString();
                    if (trimmed != null) {
                        // keep only the first whitespace-separated word of the teacher's name
                        Pattern pattern = Pattern.compile("\\s+");
                        Matcher matcher = pattern.matcher(trimmed);
                        List parts;
                        // With no whitespace match, the whole trimmed string is the only part, so
                        // an empty teacher string shows "".
                        if (!matcher.find()) {
                            parts = CollectionUtils.listOf(trimmed.toString());
                        } else {
                            ArrayList found = new ArrayList<>(10);
                            int partStart = 0;
                            // Each match ends one part at matcher.start() and the next starts at
                            // matcher.end(); the text after the last match is added once the loop
                            // ends.
                            do {
                                found.add(trimmed.subSequence(partStart, matcher.start()).toString());
                                partStart = matcher.end();
                            } while (matcher.find());
                            found.add(trimmed.subSequence(partStart, trimmed.length()).toString());
                            parts = found;
                        }
                        surname = (String) ListUtils.firstOrNull(parts);
                        if (surname == null) {
                            surname = "";
                        }
                    } else {
                        surname = "";
                    }
                } else {
                    surname = "";
                }
                TextStyleSpec teacherStyle = AppTheme.typography(composer).captionStyle;
                Texts.text(surname, null, palette.secondaryText, 0L, null, 0L, null, new TextAlignment(3), 0L, 0,
                        false, 1, 0, teacherStyle, composer, 0, 24576, 113658);
                String className = room.getClassName();
                String parallelGroup = room.getParallelGroup();
                // The class name, or "" when null, is followed by the wrapped parallel group only
                // when that group is non-null and non-blank; otherwise "" is appended. For
                // example, className "10A" with parallelGroup " " gives "10A".
                String group = (className == null ? "" : className)
                        .concat(parallelGroup != null && !StringUtils.isBlank(parallelGroup)
                                ? Helpers.wrap(" (", parallelGroup, ")") : empty);
                TextStyleSpec groupStyle = AppTheme.typography(composer).captionStyle;
                FontWeight semiBold = FontWeight.SEMI_BOLD;
                Texts.text(group, null, AppTheme.colors(composer).detailText, 0L, semiBold, 0L, null,
                        new TextAlignment(3), 0L, 0, false, 1, 0, groupStyle, composer, 1572864, 24576, 113594);
                composer.endGroup(true);
                composer.endGroup(false);
            }
            // The restart lambda receives the empty modifier after the body has run, and the
            // caller's modifier after a skip.
            usedModifier = EmptyModifier.INSTANCE;
        } else {
            composer.skipToGroupEnd();
            usedModifier = modifier;
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new ItemRestartLambda(room, onClick, usedModifier, changed, (byte) 8);
        }
    }
}
