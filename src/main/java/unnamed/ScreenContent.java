/*
 * One composable function object whose body depends on mode. Mode 0 provides composition locals
 * for the context, the view model's source, the converted bundle and the current mode-flow value.
 * Inside them it renders a mode 1 instance. Mode 1 remembers an elapsed-time state and runs a
 * ResultLoader through produceState to get a Boolean. When that Boolean is true, it collects a
 * remembered ProducerFlow and shows the result, or a placeholder if nothing has arrived. A
 * ScreenCallback disposable effect is registered on every non-skipped pass.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.Unit;

public final class ScreenContent implements SuspendFunction2 {
    /**
     * The constructor argument order picks the mode: (viewModel, context) sets 1 and (context,
     * viewModel) sets 0. Any nonzero value runs the default branch.
     */
    public final byte mode;
    public final Context context;
    public final ScreenViewModel viewModel;

    public ScreenContent(ScreenViewModel viewModel, Context context) {
        this.mode = 1;
        this.viewModel = viewModel;
        this.context = context;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        byte mode = this.mode;
        Unit unit = Unit.INSTANCE;
        Context context = this.context;
        ScreenViewModel viewModel = this.viewModel;
        switch (mode) {
            case 0: {
                Composer composer = (Composer) composerArg;
                // When the low two bits of the changed flags equal 2 and the composer allows
                // skipping, the whole body is skipped for this recomposition.
                if ((((Integer) changedArg).intValue() & 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    ProvidedValue contextValue = AppLocals.contextLocal.provides(context);
                    ProvidedValue sourceValue = AppLocals.modeLocal.provides(viewModel.source);
                    BundleConverter bundleLocal = BundleLocals.bundleLocal;
                    // A null bundle is replaced by Bundle.EMPTY, so the converter always receives
                    // a bundle.
                    Bundle bundle = (Bundle) viewModel.bundleState.getValue();
                    // The nested content is a mode 1 ScreenContent, so the loading and display
                    // logic below always runs with these four locals in scope.
                    ProviderScope.provide(
                            new ProvidedValue[]{contextValue, sourceValue, bundleLocal.convert(bundle != null ? bundle : Bundle.EMPTY), AppLocals.stateLocal.provides(viewModel.modeFlow.getValue())},
                            UiKit.composableLambda(-1811403166, new ScreenContent(viewModel, context), composer),
                            composer,
                            56
                    );
                }
                return unit;
            }
            default: {
                Composer composer = (Composer) composerArg;
                if ((((Integer) changedArg).intValue() & 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    MutableState elapsedTimeState;
                    Object rememberedElapsedTime;

                    // On first composition the remembered slot holds the composer's empty marker,
                    // so a state starting at ElapsedTime(0) is created and stored. Later passes
                    // reuse that same state, which ResultLoader receives and showResult reads.
                    rememberedElapsedTime = composer.rememberedValue();
                    Object empty = androidx.compose.runtime.Composer.Companion.getEmpty();
                    if (rememberedElapsedTime == empty) {
                        elapsedTimeState = ListSplitKt.createState(new ElapsedTime(0L));
                        composer.updateRememberedValue(elapsedTimeState);
                    } else {
                        elapsedTimeState = (MutableState) rememberedElapsedTime;
                    }

                    Boolean isLoadingState = false;
                    // The loader is rebuilt only when the view model or context changes. The
                    // elapsed-time state is not a key, so it survives those rebuilds.
                    boolean changed = false | composer.changed(viewModel)
                            | composer.changed(context);
                    Object result = composer.rememberedValue();
                    if (changed || result == empty) {
                        result = new ResultLoader(viewModel, context, elapsedTimeState, null);
                        composer.updateRememberedValue(result);
                    }
                    // produceState starts at false, so the placeholder branch shows until the
                    // loader publishes true.
                    State state = Effects.produceState((SuspendFunction2) result, composer, isLoadingState);
                    Boolean loading = (Boolean) state.getValue();
                    if (loading) {
                        // Each branch opens and closes its own replaceable group with a distinct
                        // key, keeping the remembered slots inside one branch apart from those of
                        // the other.
                        composer.startReplaceableGroup(-1541018146);
                        boolean sourceChanged = composer.changed(viewModel.repository) | composer.changed(viewModel.source);
                        Object rememberedFlow = composer.rememberedValue();
                        // The flow is built on first composition and again when the view model's
                        // repository or source changes.
                        if (sourceChanged || rememberedFlow == empty) {
                            ProviderScope repository = viewModel.repository;
                            Source source = viewModel.source;
                            ResultLoader flowId = new ResultLoader(repository, context, source, null);
                            OverflowMode overflow = OverflowMode.SUSPEND;
                            EmptyContext emptyContext = EmptyContext.INSTANCE;
                            rememberedFlow = new ProducerFlow(flowId, emptyContext, -2, overflow);
                            composer.updateRememberedValue(rememberedFlow);
                        }

                        // Collection starts from null, so the content stays null until the flow
                        // emits a value.
                        state = StateCollector.collectAsState((ScheduleDataSource) rememberedFlow, null, composer, 48, 2);
                        SuspendFunction2 content = (SuspendFunction2) state.getValue();
                        Unit shown = null;
                        // With no content, shown stays null and the placeholder below is drawn.
                        // The screen therefore shows a placeholder both while the Boolean is false
                        // and while the flow has not yet emitted.
                        if (content == null) {
                            composer.startReplaceableGroup(-1540889931);
                            composer.endGroup(false);
                        } else {
                            composer.startReplaceableGroup(-1540889930);
                            ThemeType theme = viewModel.theme;
                            // Passes the current milliseconds from the shared elapsed-time state,
                            // which the loader was given.
                            ResultKt.showResult( 0, ((ElapsedTime) elapsedTimeState.getValue()).millis, content, composer, theme);
                            composer.endGroup(false);
                            shown = unit;
                        }

                        if (shown == null) {
                            composer.startReplaceableGroup(-1296630672);
                            EmptyPlaceholder.show(0, composer);
                            composer.endGroup(false);
                        } else {
                            composer.startReplaceableGroup(-1296636252);
                            composer.endGroup(false);
                        }

                        composer.endGroup(false);
                    } else {
                        composer.startReplaceableGroup(-1540810446);
                        EmptyPlaceholder.show(0, composer);
                        composer.endGroup(false);
                    }

                    // The handler is remembered per view model and rebuilt when it changes. It is
                    // registered after both branches, so the effect exists whatever the produced
                    // Boolean is.
                    boolean changedViewModel = composer.changed(viewModel);
                    Object handler = composer.rememberedValue();
                    if (changedViewModel || handler == empty) {
                        handler = new ScreenCallback(viewModel, (byte) 4);
                        composer.updateRememberedValue(handler);
                    }
                    SideEffects.disposableEffect((Callback2) handler, composer);
                }
                return unit;
            }
        }
    }

    public ScreenContent(Context context, ScreenViewModel viewModel) {
        this.mode = 0;
        this.context = context;
        this.viewModel = viewModel;
    }
}
