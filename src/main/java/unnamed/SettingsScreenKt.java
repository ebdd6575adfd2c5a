/*
 * Builds a settings screen by driving a Compose composer directly: each nested column or row is
 * opened with startReusableNode, filled through setter calls, and closed again with endNode or
 * endGroup(true). SettingsContent reads a SettingsState from the view model's state and lays out
 * four areas: a view-type chooser, a default-type chooser with its selection dropdown, a
 * notification block, and two selection dialogs. Local state is kept in remembered slots: a
 * permission flag and two dialog-open flags. Callbacks are cached with rememberedValue and
 * updateRememberedValue, and each is rebuilt only when the values it captures report a change. The
 * helpers hasNotificationPermission, formatDuration and formatCount supply a permission check and
 * labels. ErrorPlaceholder shows a message with a retry button.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import androidx.compose.ui.node.ComposeUiNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Has only static members, and because it is abstract it cannot be instantiated directly.
 */
public abstract class SettingsScreenKt {
    // Duration choices offered in the settings dropdown.
    public static final List durationOptions = lp.F(new Integer[]{15, 30, 60});

    /**
     * Emits a column holding a message text and a button that runs onClick. The changed argument
     * carries the caller's change bits, and a restart block built from the same arguments is
     * registered at the end.
     */
    public static final void ErrorPlaceholder(final sn0 onClick, Composer composer, final int changed) {
        composer.startRestartGroup(-334234304);
        // Bit 4 is set when composer.changedInstance(onClick) is true, and bit 2 otherwise. Later
        // tests on flags & 14 read this bit.
        int flags = changed | (composer.changedInstance(onClick) ? 4 : 2);
        // The body runs unless the low two bits equal 2, which means onClick was reported
        // unchanged and bit 0 did not force a run. In that case the whole group is skipped with
        // skipToGroupEnd.
        if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
            // Builds the measure policy for the column from an arrangement and an alignment. It is
            // applied to the node below under the r3.I key.
            lq columnPolicy = jq.a(ib3.c_2, r3.s, composer, 0);
            // The composer's compound key hash is folded to an int so it can be stored on the node
            // under the r3.J key.
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalsMap locals = composer.currentCompositionLocalMap();
            si1 materialized = w23.I(composer, pi1.a);
            ComposeUiNode.Companion.getClass();
            // Opens a reusable node. On the first composition (inserting) a new node is created
            // from the i51.U factory, and on later passes the existing one is reused. The setter
            // calls must come after this and before the closing endGroup(true).
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(i51.U);
            } else {
                composer.useNode();
            }
            // Applies the policy, the composition locals and the key hash to the node, runs hy0.r,
            // and then applies the modifier. SettingsContent repeats this same sequence for every
            // column and row it opens.
            hy0.v(r3.I, composer, columnPolicy);
            hy0.v(r3.H, composer, locals);
            hy0.v(r3.J, composer, Integer.valueOf(keyHash));
            hy0.r(composer);
            hy0.v(r3.G, composer, materialized);
            // The string is looked up through the composer so that it is read during composition.
            String message = ux0.G(2131689636, composer);
            i33 typography = (i33) composer.consume(k33.a);
            xx2 messageStyle = typography.l;
            xp colors = (xp) composer.consume(zp.a);
            // Draws the message in a text style and colour taken from two values consumed from
            // composition locals.
            fx2.b(message, null, colors.w, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, messageStyle, composer, 0, 0, 131066);
            // The onClick change bits (flags & 14) are passed on to the button, so it can skip
            // when onClick is unchanged.
            ki.e(onClick, null, false, null, null, null, l52.c_2, composer, (flags & 14) | 805306368, 510);
            // Closes the reusable node opened above. It must pair with startReusableNode or the
            // group structure goes out of step.
            composer.endGroup(true);
        } else {
            composer.skipToGroupEnd();
        }
        // endRestartGroup yields null when nothing needs a restart. Otherwise the block is set so
        // the composer can run this function again with the captured onClick and the original
        // changed bits.
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new ErrorPlaceholderUpdate(onClick, changed, (byte) 2);
        }
    }

    /**
     * Each call reads the holder's current value afresh, so every use in SettingsContent sees the
     * latest SettingsState, not a copy taken once.
     */
    public static final SettingsState unwrapState(ll1 state) {
        return (SettingsState) state.getValue();
    }

    /**
     * Composes the full settings screen from the view model's state. The modifier is applied to
     * the outer scrolling column, and changed carries the caller's change bits.
     */
    public static final void SettingsContent(SettingsViewModel settingsViewModel, si1 modifier, Composer composer, int changed) {
        // Calling getClass() throws NullPointerException before any composer call if the view
        // model is null.
        settingsViewModel.getClass();
        composer.startRestartGroup(808124156);
        int flags = changed | (composer.changedInstance(settingsViewModel) ? 4 : 2);
        // Only bit 4 or bit 2 is added here, so bit 16 can only come from the caller. For example,
        // changed = 0 gives flags 2 or 6, and 2 & 19 = 2 ≠ 18, so the body runs. changed = 16 with
        // an unchanged view model gives 18, which lets the pass be skipped.
        if (composer.shouldExecute(flags & 1, (flags & 19) != 18)) {
            // Turns the view model's state into a holder that is read through unwrapState for the
            // rest of the composition.
            ll1 state = mk.r(settingsViewModel.state, composer);
            Context context = (Context) composer.consume(y5.b);
            // The permission flag is computed from hasNotificationPermission only when the slot is
            // empty, which is on the first composition. Later passes keep the stored holder, so
            // any update must come from the effect or the result callback that capture it.
            Object grantedValue = composer.rememberedValue();
            Object empty = androidx.compose.runtime.Composer.Companion.getEmpty();
            if (grantedValue == empty) {
                grantedValue = ww0.y(hasNotificationPermission(context));
                composer.updateRememberedValue(grantedValue);
            }
            sp2 permissionGranted = (ll1) grantedValue;
            rb1 owner = (rb1) composer.consume(nd1.a);
            // The bitwise | runs both changedInstance calls on every pass, which keeps the
            // composer's slot reads in the same order each time. A short-circuit || would skip one
            // of them.
            boolean ownerChanged = composer.changedInstance(context) | composer.changedInstance(owner);
            Object effect = composer.rememberedValue();
            if (ownerChanged || effect == empty) {
                // The effect captures the owner, the context and the permission holder. It is
                // rebuilt when the context or the owner changes.
                effect = new ContextBlock(owner, context, permissionGranted, (byte) 18);
                composer.updateRememberedValue(effect);
            }
            // The effect is registered against the owner, so a different owner gives a new
            // registration.
            i50.e(owner, (do0) effect, composer);
            ResultContract contract = new ResultContract((byte) 25);
            // The (flags & 14) == 4 test reuses the bit that composer.changedInstance(settingsViewModel)
            // set at entry. changedInstance is asked again on every pass, so each pass reads the same
            // slots.
            boolean launcherChanged = (flags & 14) == 4 | composer.changedInstance(settingsViewModel);
            Object onPermissionResult = composer.rememberedValue();
            if (launcherChanged || onPermissionResult == empty) {
                // The result callback captures the view model and the permission holder. It is
                // rebuilt only when the view model instance changes.
                onPermissionResult = new ChoiceBlock(settingsViewModel, permissionGranted, (byte) 8);
                composer.updateRememberedValue(onPermissionResult);
            }
            // Registers the launcher with the contract and the result callback. Both the
            // notification toggle and the two dialog save callbacks capture this launcher.
            of1 launcher = la2.E(contract, (do0) onPermissionResult, composer);
            Object classDialogValue = composer.rememberedValue();
            // The two dialog flags start as FALSE and are remembered without keys, so they survive
            // recompositions. They change only through the callbacks that capture them.
            if (classDialogValue == empty) {
                classDialogValue = ww0.y(Boolean.FALSE);
                composer.updateRememberedValue(classDialogValue);
            }
            ll1 classDialogOpen = (ll1) classDialogValue;
            Object teacherDialogValue = composer.rememberedValue();
            if (teacherDialogValue == empty) {
                teacherDialogValue = ww0.y(Boolean.FALSE);
                composer.updateRememberedValue(teacherDialogValue);
            }
            ll1 teacherDialogOpen = (ll1) teacherDialogValue;
            // In the outer column, the caller's modifier is extended and then padded by 16 and 8,
            // and its children are spaced 16 apart.
            si1 scrolled = i50.b0(l52.A(im2.c(modifier)), i50.Z(composer), true);
            si1 padded = i11.S(scrolled, 16.0f, 8.0f);
            ke spacing = ib3.J(16.0f);
            ph start = r3.s;
            lq columnPolicy = jq.a(spacing, start, composer, 6);
            int keyHash = Long.hashCode(i11.I(composer));
            LocalsMap locals = composer.currentCompositionLocalMap();
            si1 materialized = w23.I(composer, padded);
            ComposeUiNode.Companion.getClass();
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(i51.U);
            } else {
                composer.useNode();
            }
            hy0.v(r3.I, composer, columnPolicy);
            hy0.v(r3.H, composer, locals);
            hy0.v(r3.J, composer, Integer.valueOf(keyHash));
            hy0.r(composer);
            hy0.v(r3.G, composer, materialized);
            // In the view-type section, a column spaced 10 holds a title, a subtitle and a row of
            // two choice chips.
            ke viewSectionSpacing = ib3.J(10.0f);
            lq viewSectionPolicy = jq.a(viewSectionSpacing, start, composer, 6);
            int viewSectionHash = Long.hashCode(i11.I(composer));
            LocalsMap viewSectionLocals = composer.currentCompositionLocalMap();
            si1 viewSectionModifier = w23.I(composer, pi1.a);
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(i51.U);
            } else {
                composer.useNode();
            }
            hy0.v(r3.I, composer, viewSectionPolicy);
            hy0.v(r3.H, composer, viewSectionLocals);
            // Stores the key hash on the node. In the first pattern this took the hy0.v and hy0.r
            // steps instead.
            wt1.s(viewSectionHash, composer, r3.J, composer);
            hy0.v(r3.G, composer, viewSectionModifier);
            String viewTitle = ux0.G(2131689645, composer);
            xx2 titleStyle = yt0.u(composer).h;
            am0 weight = am0.j;
            fx2.b(viewTitle, null, 0L, 0L, weight, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer, 1572864, 0, 131006);
            String viewSubtitle = ux0.G(2131689648, composer);
            xx2 viewSubtitleStyle = yt0.u(composer).k;
            fx2.b(viewSubtitle, null, yt0.n(composer).s, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, viewSubtitleStyle, composer, 0, 0, 131066);
            // The chips sit in a row spaced 6 apart.
            eb2 viewChipPolicy = db2.a(ib3.J(6.0f), r3.p, composer, 6);
            int viewChipHash = Long.hashCode(i11.I(composer));
            LocalsMap viewChipLocals = composer.currentCompositionLocalMap();
            si1 viewChipModifier = w23.I(composer, pi1.a);
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(i51.U);
            } else {
                composer.useNode();
            }
            hy0.v(r3.I, composer, viewChipPolicy);
            hy0.v(r3.H, composer, viewChipLocals);
            wt1.s(viewChipHash, composer, r3.J, composer);
            hy0.v(r3.G, composer, viewChipModifier);
            String viewClassesLabel = ux0.G(2131689666, composer);
            // The classes chip is shown as selected only when the state's viewType equals
            // "classes".
            boolean viewClassesSelected = i11.k(unwrapState(state).viewType, "classes");
            // composer.changed(state) joins the view-model checks, so the callback is rebuilt
            // whenever the state holder or the view model changes.
            boolean viewClassesChanged = composer.changed(state) | ((flags & 14) == 4 | composer.changedInstance(settingsViewModel));
            Object onViewClasses = composer.rememberedValue();
            if (viewClassesChanged || onViewClasses == empty) {
                // All four chip callbacks use ClassRowBlock with the same captures. They differ
                // only in the byte argument: 3 and 0 for the view chips, 1 and 2 for the default
                // chips.
                onViewClasses = new ClassRowBlock(settingsViewModel, state, (byte) 3);
                composer.updateRememberedValue(onViewClasses);
            }
            z70.f(viewClassesLabel, viewClassesSelected, (sn0) onViewClasses, null, false, composer, 0, 24);
            String viewTeachersLabel = ux0.G(2131689667, composer);
            boolean viewTeachersSelected = i11.k(unwrapState(state).viewType, "teachers");
            boolean viewTeachersChanged = composer.changed(state) | ((flags & 14) == 4 | composer.changedInstance(settingsViewModel));
            Object onViewTeachers = composer.rememberedValue();
            if (viewTeachersChanged || onViewTeachers == empty) {
                onViewTeachers = new ClassRowBlock(settingsViewModel, state, (byte) 0);
                composer.updateRememberedValue(onViewTeachers);
            }
            z70.f(viewTeachersLabel, viewTeachersSelected, (sn0) onViewTeachers, null, false, composer, 0, 24);
            // The first endNode closes the chip row and the second closes the view-type section.
            // The order must mirror the opening order.
            composer.endNode();
            composer.endNode();
            // The default-type section holds its title, chips, entries label, selection area and
            // hint. It stays open until the endNode that follows the hint.
            ke defaultSectionSpacing = ib3.J(10.0f);
            lq defaultSectionPolicy = jq.a(defaultSectionSpacing, start, composer, 6);
            int defaultSectionHash = Long.hashCode(i11.I(composer));
            LocalsMap defaultSectionLocals = composer.currentCompositionLocalMap();
            si1 defaultSectionModifier = w23.I(composer, pi1.a);
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(i51.U);
            } else {
                composer.useNode();
            }
            hy0.v(r3.I, composer, defaultSectionPolicy);
            hy0.v(r3.H, composer, defaultSectionLocals);
            wt1.s(defaultSectionHash, composer, r3.J, composer);
            hy0.v(r3.G, composer, defaultSectionModifier);
            String defaultTitle = ux0.G(2131689658, composer);
            fx2.b(defaultTitle, null, 0L, 0L, weight, 0L, null, null, 0L, 0, false, 0, 0, yt0.u(composer).h, composer, 1572864, 0, 131006);
            String defaultSubtitle = ux0.G(2131689653, composer);
            xx2 defaultSubtitleStyle = yt0.u(composer).k;
            fx2.b(defaultSubtitle, null, yt0.n(composer).s, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, defaultSubtitleStyle, composer, 0, 0, 131066);
            eb2 defaultChipPolicy = db2.a(ib3.J(6.0f), r3.p, composer, 6);
            int defaultChipHash = Long.hashCode(i11.I(composer));
            LocalsMap defaultChipLocals = composer.currentCompositionLocalMap();
            si1 defaultChipModifier = w23.I(composer, pi1.a);
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(i51.U);
            } else {
                composer.useNode();
            }
            hy0.v(r3.I, composer, defaultChipPolicy);
            hy0.v(r3.H, composer, defaultChipLocals);
            wt1.s(defaultChipHash, composer, r3.J, composer);
            hy0.v(r3.G, composer, defaultChipModifier);
            String defaultClassesLabel = ux0.G(2131689656, composer);
            boolean defaultClassesSelected = i11.k(unwrapState(state).defaultType, "classes");
            boolean defaultClassesChanged = composer.changed(state) | ((flags & 14) == 4 | composer.changedInstance(settingsViewModel));
            Object onDefaultClasses = composer.rememberedValue();
            if (defaultClassesChanged || onDefaultClasses == empty) {
                onDefaultClasses = new ClassRowBlock(settingsViewModel, state, (byte) 1);
                composer.updateRememberedValue(onDefaultClasses);
            }
            z70.f(defaultClassesLabel, defaultClassesSelected, (sn0) onDefaultClasses, null, false, composer, 0, 24);
            String defaultTeachersLabel = ux0.G(2131689657, composer);
            boolean defaultTeachersSelected = i11.k(unwrapState(state).defaultType, "teachers");
            boolean defaultTeachersChanged = composer.changed(state) | ((flags & 14) == 4 | composer.changedInstance(settingsViewModel));
            Object onDefaultTeachers = composer.rememberedValue();
            if (defaultTeachersChanged || onDefaultTeachers == empty) {
                onDefaultTeachers = new ClassRowBlock(settingsViewModel, state, (byte) 2);
                composer.updateRememberedValue(onDefaultTeachers);
            }
            z70.f(defaultTeachersLabel, defaultTeachersSelected, (sn0) onDefaultTeachers, null, false, composer, 0, 24);
            // Closes only the default chip row. The section itself stays open for the content that
            // follows.
            composer.endNode();
            // When defaultType is "teachers" the teachers list is used. Any other value falls back
            // to the classes list, and the label resource below is chosen the same way.
            List entries = i11.k(unwrapState(state).defaultType, "teachers") ? unwrapState(state).teachers : unwrapState(state).classes;
            String entriesLabel = ux0.G(i11.k(unwrapState(state).defaultType, "teachers") ? 2131689655 : 2131689654, composer);
            xx2 entriesStyle = yt0.u(composer).k;
            fx2.b(entriesLabel, null, yt0.n(composer).s, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, entriesStyle, composer, 0, 0, 131066);
            // Loading takes priority over failed, and the dropdown appears only when neither
            // holds. Each branch uses its own replace-group key, so the composer can tell the
            // branches apart when the state switches.
            if (unwrapState(state).loading) {
                composer.startReplaceGroup(-943414983);
                String loadingText = ux0.G(2131689637, composer);
                xx2 loadingStyle = yt0.u(composer).l;
                fx2.b(loadingText, null, yt0.n(composer).s, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, loadingStyle, composer, 0, 0, 131066);
                composer.endReplaceGroup();
            } else if (unwrapState(state).failed) {
                composer.startReplaceGroup(-943149127);
                boolean retryChanged = (flags & 14) == 4 | composer.changedInstance(settingsViewModel);
                Object onRetry = composer.rememberedValue();
                if (retryChanged || onRetry == empty) {
                    onRetry = new EmptyActionBlock(settingsViewModel, (byte) 11);
                    composer.updateRememberedValue(onRetry);
                }
                // The retry callback is passed with the view model's bits cleared (changed = 0),
                // so ErrorPlaceholder decides on its own whether onClick changed.
                ErrorPlaceholder((sn0) ((so0) onRetry), composer, 0);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-943048625);
                String noneLabel = ux0.G(2131689651, composer);
                // The dropdown options are built from the "none" label and the current entries,
                // with the none label passed first.
                List options = kp.u0(lp.E(noneLabel), entries);
                // When kq2.Q holds for the stored selection, the none label is shown as the
                // current choice in place of the stored value.
                String current = kq2.Q(unwrapState(state).defaultSelection) ? noneLabel : unwrapState(state).defaultSelection;
                boolean viewModelChanged = (flags & 14) == 4 | composer.changedInstance(settingsViewModel);
                // The callback captures the localized none label, so it is rebuilt when that
                // string changes as well as when the view model changes.
                boolean selectChanged = composer.changed(noneLabel) | viewModelChanged;
                Object onSelect = composer.rememberedValue();
                if (selectChanged || onSelect == empty) {
                    onSelect = new ChoiceBlock(settingsViewModel, noneLabel, (byte) 6);
                    composer.updateRememberedValue(onSelect);
                }
                l52.i(current, options, (do0) onSelect, null, null, false, true, composer, 1572864, 56);
                composer.endReplaceGroup();
            }
            // The hint appears under the same kq2.Q test. The empty else group keeps a group at
            // this position on both paths.
            if (kq2.Q(unwrapState(state).defaultSelection)) {
                composer.startReplaceGroup(-942255180);
                String noSelectionHint = ux0.G(2131689652, composer);
                xx2 noSelectionStyle = yt0.u(composer).l;
                fx2.b(noSelectionHint, null, yt0.n(composer).s, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, noSelectionStyle, composer, 0, 0, 131066);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-942011613);
                composer.endReplaceGroup();
            }
            composer.endNode();
            // The notification section is a column spaced 10. It stays open until just before the
            // dialogs, after the disabled hint or the duration dropdown.
            ke notifySectionSpacing = ib3.J(10.0f);
            lq notifySectionPolicy = jq.a(notifySectionSpacing, start, composer, 6);
            int notifySectionHash = Long.hashCode(i11.I(composer));
            LocalsMap notifySectionLocals = composer.currentCompositionLocalMap();
            si1 notifySectionModifier = w23.I(composer, pi1.a);
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(i51.U);
            } else {
                composer.useNode();
            }
            hy0.v(r3.I, composer, notifySectionPolicy);
            hy0.v(r3.H, composer, notifySectionLocals);
            wt1.s(notifySectionHash, composer, r3.J, composer);
            hy0.v(r3.G, composer, notifySectionModifier);
            String notifyTitle = ux0.G(2131689647, composer);
            fx2.b(notifyTitle, null, 0L, 0L, weight, 0L, null, null, 0L, 0, false, 0, 0, yt0.u(composer).h, composer, 1572864, 0, 131006);
            gi0 fillWidth = im2.a;
            pi1.a.c(fillWidth);
            // Emits a full-width row that holds the switch label and the switch itself.
            eb2 switchRowPolicy = db2.a(ib3.a, r3.q, composer, 48);
            int switchRowHash = Long.hashCode(i11.I(composer));
            LocalsMap switchRowLocals = composer.currentCompositionLocalMap();
            si1 switchRowModifier = w23.I(composer, fillWidth);
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(i51.U);
            } else {
                composer.useNode();
            }
            hy0.v(r3.I, composer, switchRowPolicy);
            hy0.v(r3.H, composer, switchRowLocals);
            wt1.s(switchRowHash, composer, r3.J, composer);
            hy0.v(r3.G, composer, switchRowModifier);
            String switchLabel = ux0.G(2131689638, composer);
            xx2 switchLabelStyle = yt0.u(composer).j;
            // The label gets a weight of 1 with fill set. It is the only weighted child in the
            // row.
            fx2.b(switchLabel, new WeightModifier(1.0f, true), 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, switchLabelStyle, composer, 0, 0, 131068);
            boolean enabled = unwrapState(state).notificationsEnabled;
            // The toggle callback captures the view model, the context and the launcher, so it is
            // rebuilt whenever any of the three changes.
            boolean toggleChanged = ((flags & 14) == 4 | composer.changedInstance(settingsViewModel)) | composer.changedInstance(context) | composer.changedInstance(launcher);
            Object onToggle = composer.rememberedValue();
            if (toggleChanged || onToggle == empty) {
                onToggle = new ContextBlock(settingsViewModel, context, launcher, (byte) 19);
                composer.updateRememberedValue(onToggle);
            }
            ks2.a(enabled, (do0) onToggle, null, false, null, composer, 0);
            composer.endNode();
            // The detail rows appear only while notifications are enabled. Otherwise a single
            // disabled hint is shown instead.
            if (unwrapState(state).notificationsEnabled) {
                composer.startReplaceGroup(-1359123441);
                // The warning is skipped below API 33 and whenever the remembered flag is true.
                // The flag is not re-checked here, so it shows whatever was last stored.
                if (Build.VERSION.SDK_INT < 33 || (Boolean) permissionGranted.getValue()) {
                    composer.startReplaceGroup(-1358404830);
                    composer.endReplaceGroup();
                } else {
                    composer.startReplaceGroup(-1358984313);
                    // The permission warning is a column spaced 2 that holds a text and a button.
                    ke permissionSpacing = ib3.J(2.0f);
                    lq permissionPolicy = jq.a(permissionSpacing, start, composer, 6);
                    int permissionHash = Long.hashCode(i11.I(composer));
                    LocalsMap permissionLocals = composer.currentCompositionLocalMap();
                    si1 permissionModifier = w23.I(composer, pi1.a);
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(i51.U);
                    } else {
                        composer.useNode();
                    }
                    hy0.v(r3.I, composer, permissionPolicy);
                    hy0.v(r3.H, composer, permissionLocals);
                    wt1.s(permissionHash, composer, r3.J, composer);
                    hy0.v(r3.G, composer, permissionModifier);
                    String permissionText = ux0.G(2131689642, composer);
                    xx2 permissionStyle = yt0.u(composer).l;
                    fx2.b(permissionText, null, yt0.n(composer).w, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, permissionStyle, composer, 0, 0, 131066);
                    boolean contextChanged = composer.changedInstance(context);
                    Object onGrant = composer.rememberedValue();
                    if (contextChanged || onGrant == empty) {
                        // The grant callback captures only the context, so the context is its only
                        // key.
                        onGrant = new PermissionBlock(context, (byte) 1);
                        composer.updateRememberedValue(onGrant);
                    }
                    ki.e((sn0) onGrant, null, false, null, null, null, l52.b, composer, 805306368, 510);
                    composer.endNode();
                    composer.endReplaceGroup();
                }
                // The "nothing selected" text appears only when both the notified classes and the
                // notified teachers sets are empty.
                if (unwrapState(state).notifiedClasses.isEmpty() && unwrapState(state).notifiedTeachers.isEmpty()) {
                    composer.startReplaceGroup(-1358214335);
                    String nothingSelected = ux0.G(2131689632, composer);
                    xx2 nothingSelectedStyle = yt0.u(composer).l;
                    fx2.b(nothingSelected, null, yt0.n(composer).s, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, nothingSelectedStyle, composer, 0, 0, 131066);
                    composer.endReplaceGroup();
                } else {
                    composer.startReplaceGroup(-1357949502);
                    composer.endReplaceGroup();
                }
                String classesTitle = ux0.G(2131689644, composer);
                xx2 classesTitleStyle = yt0.u(composer).k;
                fx2.b(classesTitle, null, yt0.n(composer).s, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, classesTitleStyle, composer, 0, 0, 131066);
                // Repeats the loading, failed and ready triple with its own group keys, and uses
                // retry byte 12 here and 13 for teachers.
                if (unwrapState(state).loading) {
                    composer.startReplaceGroup(-1357556856);
                    String classesLoading = ux0.G(2131689637, composer);
                    xx2 classesLoadingStyle = yt0.u(composer).l;
                    fx2.b(classesLoading, null, yt0.n(composer).s, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, classesLoadingStyle, composer, 0, 0, 131066);
                    composer.endReplaceGroup();
                } else if (unwrapState(state).failed) {
                    composer.startReplaceGroup(-1357271408);
                    boolean classesRetryChanged = (flags & 14) == 4 | composer.changedInstance(settingsViewModel);
                    Object onClassesRetry = composer.rememberedValue();
                    if (classesRetryChanged || onClassesRetry == empty) {
                        onClassesRetry = new EmptyActionBlock(settingsViewModel, (byte) 12);
                        composer.updateRememberedValue(onClassesRetry);
                    }
                    ErrorPlaceholder((sn0) ((so0) onClassesRetry), composer, 0);
                    composer.endReplaceGroup();
                } else {
                    composer.startReplaceGroup(-1357177571);
                    // formatCount returns an empty string for an empty set, so the summary is
                    // blank until something is chosen.
                    String classesSummary = formatCount(unwrapState(state).notifiedClasses, composer);
                    String classesPick = ux0.G(2131689639, composer);
                    Object openClassDialog = composer.rememberedValue();
                    if (openClassDialog == empty) {
                        // Remembered without keys because it captures only the remembered dialog
                        // flag, which stays the same object across passes.
                        openClassDialog = new ErrorLambda(classDialogOpen, (byte) 13);
                        composer.updateRememberedValue(openClassDialog);
                    }
                    sn0 onOpenClasses = (sn0) openClassDialog;
                    l52.j(384, onOpenClasses, composer, null, classesSummary, classesPick, false);
                    composer.endReplaceGroup();
                }
                String teachersTitle = ux0.G(2131689649, composer);
                xx2 teachersTitleStyle = yt0.u(composer).k;
                fx2.b(teachersTitle, null, yt0.n(composer).s, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, teachersTitleStyle, composer, 0, 0, 131066);
                if (unwrapState(state).loading) {
                    composer.startReplaceGroup(-1356523192);
                    String teachersLoading = ux0.G(2131689637, composer);
                    xx2 teachersLoadingStyle = yt0.u(composer).l;
                    fx2.b(teachersLoading, null, yt0.n(composer).s, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, teachersLoadingStyle, composer, 0, 0, 131066);
                    composer.endReplaceGroup();
                } else if (unwrapState(state).failed) {
                    composer.startReplaceGroup(-1356237744);
                    boolean teachersRetryChanged = (flags & 14) == 4 | composer.changedInstance(settingsViewModel);
                    Object onTeachersRetry = composer.rememberedValue();
                    if (teachersRetryChanged || onTeachersRetry == empty) {
                        onTeachersRetry = new EmptyActionBlock(settingsViewModel, (byte) 13);
                        composer.updateRememberedValue(onTeachersRetry);
                    }
                    ErrorPlaceholder((sn0) ((so0) onTeachersRetry), composer, 0);
                    composer.endReplaceGroup();
                } else {
                    composer.startReplaceGroup(-1356143845);
                    String teachersSummary = formatCount(unwrapState(state).notifiedTeachers, composer);
                    String teachersPick = ux0.G(2131689639, composer);
                    Object openTeacherDialog = composer.rememberedValue();
                    if (openTeacherDialog == empty) {
                        openTeacherDialog = new ErrorLambda(teacherDialogOpen, (byte) 14);
                        composer.updateRememberedValue(openTeacherDialog);
                    }
                    sn0 onOpenTeachers = (sn0) openTeacherDialog;
                    l52.j(384, onOpenTeachers, composer, null, teachersSummary, teachersPick, false);
                    composer.endReplaceGroup();
                }
                String durationTitle = ux0.G(2131689646, composer);
                xx2 durationTitleStyle = yt0.u(composer).k;
                fx2.b(durationTitle, null, yt0.n(composer).s, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, durationTitleStyle, composer, 0, 0, 131066);
                // The labels are built inside their own replace group because formatDuration makes
                // composer calls for each option.
                composer.startReplaceGroup(-1429194561);
                Iterable iterable = durationOptions;
                ArrayList options = new ArrayList(lp.o(iterable, 10));
                for (Object option : iterable) {
                    int optionValue = ((Number) option).intValue();
                    // Pairs each minute value with its label; for example, 30 becomes a pair of 30
                    // and the resource string chosen for 30.
                    options.add(rv0.M(Integer.valueOf(optionValue), formatDuration(optionValue, composer)));
                }
                composer.endReplaceGroup();
                // Label of the stored duration when it is one of the offered options.
                Object match = null;
                int size = options.size();
                // A linear scan stops at the first option whose minute value equals the stored
                // duration.
                for (int index = 0; index < size; index++) {
                    Object option = options.get(index);
                    if (((Number) ((ValuePair) option).first).intValue() == unwrapState(state).duration) {
                        match = option;
                        break;
                    }
                }
                ValuePair pair = (ValuePair) match;
                // Each pair holds the minute value first and its label second, as the casts here
                // and in the loops read them.
                String str = pair != null ? (String) pair.second : null;
                // For a stored duration that is not offered, for example 45, no pair matches, so
                // str is null and formatDuration(45) gives "45". The two branches open groups with
                // different keys because only the fallback calls formatDuration.
                if (str == null) {
                    composer.startReplaceGroup(-1429188607);
                    str = formatDuration(unwrapState(state).duration, composer);
                } else {
                    composer.startReplaceGroup(-1429191645);
                }
                composer.endReplaceGroup();
                // The dropdown lists only the offered labels in their list order. A fallback value
                // such as "45" is shown as the current value but is not among the choices.
                ArrayList labels = new ArrayList(lp.o(options, 10));
                for (int index = 0; index < size; index++) {
                    labels.add((String) ((ValuePair) options.get(index)).second);
                }
                boolean durationChanged = composer.changedInstance(options) | ((flags & 14) == 4 | composer.changedInstance(settingsViewModel));
                Object onDuration = composer.rememberedValue();
                if (durationChanged || onDuration == empty) {
                    // The duration callback captures the list of pairs along with the view model.
                    onDuration = new ChoiceBlock(options, settingsViewModel, (byte) 7);
                    composer.updateRememberedValue(onDuration);
                }
                l52.i(str, labels, (do0) onDuration, null, null, false, false, composer, 0, 120);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-1359508585);
                String disabledHint = ux0.G(2131689640, composer);
                xx2 disabledHintStyle = yt0.u(composer).l;
                fx2.b(disabledHint, null, yt0.n(composer).s, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, disabledHintStyle, composer, 0, 0, 131066);
                composer.endReplaceGroup();
            }
            // The first endNode closes the notification section and the second closes the outer
            // column.
            composer.endNode();
            composer.endNode();
            // Dialogs are emitted after the two endNode() calls that follow the settings rows. Each one
            // shows only while its flag is true.
            if (((Boolean) classDialogOpen.getValue()).booleanValue()) {
                composer.startReplaceGroup(1547721247);
                String classDialogTitle = ux0.G(2131689644, composer);
                List classes = unwrapState(state).classes;
                Set notifiedClasses = unwrapState(state).notifiedClasses;
                boolean stateChanged = composer.changed(state);
                // The save callback is rebuilt when the state holder, the context, the launcher or
                // the view model changes.
                boolean classSaveChanged = stateChanged | composer.changedInstance(context) | composer.changedInstance(launcher) | ((flags & 14) == 4 | composer.changedInstance(settingsViewModel));
                Object onClassSave = composer.rememberedValue();
                if (classSaveChanged || onClassSave == empty) {
                    // Both dialogs use SelectionBlock with the same captures, told apart by byte 0
                    // for classes and byte 1 for teachers.
                    onClassSave = new SelectionBlock(settingsViewModel, state, context, launcher, (byte) 0);
                    composer.updateRememberedValue(onClassSave);
                }
                do0 classSaveCallback = (do0) onClassSave;
                Object onClassDismiss = composer.rememberedValue();
                if (onClassDismiss == empty) {
                    // Captures the same flag as the open callback, but uses a different byte (15
                    // here, 13 for opening).
                    onClassDismiss = new ErrorLambda(classDialogOpen, (byte) 15);
                    composer.updateRememberedValue(onClassDismiss);
                }
                // The dialog receives all the classes and the currently notified set, along with
                // the save and dismiss callbacks.
                yt0.c(classDialogTitle, classes, notifiedClasses, classSaveCallback, (sn0) onClassDismiss, composer, 24576);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(1548343014);
                composer.endReplaceGroup();
            }
            if (((Boolean) teacherDialogOpen.getValue()).booleanValue()) {
                composer.startReplaceGroup(1548383531);
                String teacherDialogTitle = ux0.G(2131689649, composer);
                List teachers = unwrapState(state).teachers;
                Set notifiedTeachers = unwrapState(state).notifiedTeachers;
                boolean teacherStateChanged = composer.changed(state);
                boolean teacherSaveChanged = teacherStateChanged | composer.changedInstance(context) | composer.changedInstance(launcher) | ((flags & 14) == 4 | composer.changedInstance(settingsViewModel));
                Object onTeacherSave = composer.rememberedValue();
                if (teacherSaveChanged || onTeacherSave == empty) {
                    onTeacherSave = new SelectionBlock(settingsViewModel, state, context, launcher, (byte) 1);
                    composer.updateRememberedValue(onTeacherSave);
                }
                do0 teacherSaveCallback = (do0) onTeacherSave;
                Object onTeacherDismiss = composer.rememberedValue();
                if (onTeacherDismiss == empty) {
                    onTeacherDismiss = new ErrorLambda(teacherDialogOpen, (byte) 16);
                    composer.updateRememberedValue(onTeacherDismiss);
                }
                yt0.c(teacherDialogTitle, teachers, notifiedTeachers, teacherSaveCallback, (sn0) onTeacherDismiss, composer, 24576);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(1548870758);
                composer.endReplaceGroup();
            }
        } else {
            // When skipping, no child is composed and the remembered slots keep their previous
            // values.
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            // Rebuilds the call from the view model, the modifier and the original changed bits.
            scope.block = new ContentUpdate((byte) 25, changed, settingsViewModel, modifier);
        }
    }

    // Below API 33 the permission is always treated as granted.
    public static final boolean hasNotificationPermission(Context context) {
        // On API 33 and above, the result of lp.n(context) must equal 0, which is the value
        // Android uses for PackageManager.PERMISSION_GRANTED.
        return Build.VERSION.SDK_INT < 33 || lp.n(context) == 0;
    }

    /**
     * Maps 15, 30 and 60 to their own string resources. Every other value, including zero or
     * negatives, becomes String.valueOf, e.g. 90 gives "90". Each branch makes its own
     * startReplaceGroup call with a distinct key, paired with endGroup(false), before returning.
     */
    public static final String formatDuration(int duration, Composer composer) {
        if (duration == 15) {
            composer.startReplaceGroup(-1544236233);
            String label = ux0.G(2131689633, composer);
            composer.endGroup(false);
            return label;
        }
        if (duration == 30) {
            composer.startReplaceGroup(-1544234441);
            String label = ux0.G(2131689634, composer);
            composer.endGroup(false);
            return label;
        }
        if (duration == 60) {
            composer.startReplaceGroup(-1544232649);
            String label = ux0.G(2131689635, composer);
            composer.endGroup(false);
            return label;
        }
        composer.startReplaceGroup(-1544228076);
        composer.endGroup(false);
        return String.valueOf(duration);
    }

    /**
     * An empty set gives an empty string with no resource lookup. Otherwise the set size both
     * selects the plural form and fills the format argument; for example, a set of 3 gives the
     * form for 3, formatted with 3.
     */
    public static final String formatCount(Set set, Composer composer) {
        String quantityString;
        if (set.isEmpty()) {
            composer.startReplaceGroup(1451161196);
            quantityString = "";
            composer.endGroup(false);
        } else {
            composer.startReplaceGroup(1451189189);
            // Resources are taken from a composition local, so the text follows the composition's
            // current configuration.
            quantityString = ((Resources) composer.consume(y5.c)).getQuantityString(2131558401, set.size(), Integer.valueOf(set.size()));
            composer.endGroup(false);
        }
        return quantityString;
    }
}
