/*
 * Sets up the activity. The constructor registers a context listener, prepares a lazily created
 * MainViewModel and registers an activity-result launcher. onCreate then attaches the retained
 * component, enables edge-to-edge bars, loads the initial state and sets the Compose content. The
 * component manager is built once under a lock and shared by generatedComponent, initViewModel and
 * onDestroy: initViewModel stores the retained holder on it and onDestroy clears that holder's
 * extras. Result registration sits in the constructor because it must happen before the lifecycle
 * reaches STARTED.
 */
package ru.beldelia.schedule;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Objects;

import unnamed.ViewModelStoreOwners;
import unnamed.ActivityComponentImpl;
import unnamed.RetainedComponentLambda;
import unnamed.ContextListener;
import unnamed.Checks;
import unnamed.SavedStateHolder;
import unnamed.RetainedComponentViewModel;
import unnamed.KotlinClassRef;
import unnamed.RetainedComponentManager;
import unnamed.ViewModelTask;
import unnamed.ResultContract;
import unnamed.DefaultExtras;
import unnamed.ViewModelKeySet;
import unnamed.NotificationTextStyle;
import unnamed.MutableExtras;
import unnamed.MainViewModel;
import unnamed.EdgeToEdgeSupport;
import unnamed.StartupTask;
import unnamed.ComponentOwner;
import unnamed.ViewModelFactory;
import unnamed.LifecycleState;
import unnamed.ViewModelArgs;
import unnamed.ViewModelResolver;
import unnamed.LifecycleOwners;
import unnamed.ViewModelStorage;
import unnamed.CoroutineAwaits;
import unnamed.SharedLambdas;
import unnamed.ActivityComponentManager;
import unnamed.ResultRegistry;
import unnamed.BarStyle;
import unnamed.ErrorHandler;
import unnamed.ContentLambda;
import unnamed.SavedStateOwners;
import unnamed.ResultObserver;
import unnamed.BaseActivity;
import unnamed.BarStyleLambda;
import unnamed.ContentDefaults;
import unnamed.LifecycleTracker;
import unnamed.EmptyContext;
import unnamed.ComposeHostView;
import unnamed.LifecycleContainer;
import unnamed.FactoryEntryPoint;
import unnamed.StateFlowValue;
import unnamed.ResultLauncher;
import unnamed.CoroutineBuilders;
import unnamed.ResultCallback;
import unnamed.ClassRefs;
import unnamed.LazyViewModel;
import unnamed.InjectingViewModelFactory;
import unnamed.ContextHelper;
import unnamed.ComposableLambda;

public final class MainActivity extends BaseActivity implements ComponentOwner {
    public static final int $stable;
    /**
     * Volatile, so the unlocked read in getComponent sees a fully built manager; it stays null
     * until the first getComponent call.
     */
    public volatile ActivityComponentManager component;
    /**
     * Guards only the creation of component.
     */
    public final Object lock = new Object();
    public boolean injected = false;

    public final LazyViewModel viewModelLazy;
    public final ResultLauncher resultLauncher;

    static {
        $stable = 0;
    }

    public MainActivity() {
        // The listener is called at once if the helper already holds a context, and is also added
        // to the list.
        ContextListener contextListener = new ContextListener(this);
        ContextHelper helper = this.contextHelper;
        helper.getClass();
        BaseActivity availableContext = helper.context;
        if (availableContext != null) {
            contextListener.onContextAvailable(availableContext);
        }
        helper.listeners.add(contextListener);
        // The three producers differ only by selector and go into the lazy holder, whose getValue
        // in onCreate yields the MainViewModel.
        ViewModelArgs factoryProducer = new ViewModelArgs(this, (byte) 0);
        KotlinClassRef viewModelClass = ClassRefs.of(MainViewModel.class);
        ViewModelArgs storeProducer = new ViewModelArgs(this, (byte) 1);
        ViewModelArgs extrasProducer = new ViewModelArgs(this, (byte) 2);
        LazyViewModel lazy = new LazyViewModel();
        lazy.viewModelClass = viewModelClass;
        lazy.storeProducer = storeProducer;
        lazy.factoryProducer = factoryProducer;
        lazy.extrasProducer = extrasProducer;
        this.viewModelLazy = lazy;
        // Registers the activity result launcher before the lifecycle reaches STARTED
        ResultContract contract = new ResultContract((byte) 25);
        ResultCallback callback = new ResultCallback(this, (byte) 3);
        ResultRegistry registry = this.resultRegistry;
        registry.getClass();
        // Each instance takes a fresh number from the shared counter, e.g. activity_rq#0 then
        // activity_rq#1, so keys differ between instances.
        String key = "activity_rq#" + nextRequestCode.getAndIncrement();
        LinkedHashMap containers = registry.lifecycleContainers;
        LifecycleTracker lifecycleTracker = this.lifecycleRegistry;
        // Throws when the state is STARTED or any later state, so this block must stay in the
        // constructor.
        if (lifecycleTracker.state.compareTo(LifecycleState.STARTED) >= 0) {
            String message = ("LifecycleOwner " + this + " is attempting to register while current state is " + lifecycleTracker.state
                    + ". LifecycleOwners must call register before they are STARTED.").toString();
            throw new IllegalStateException(message);
        }
        registry.registerKey(key);
        // An existing container for the key is reused; otherwise a new one is bound to this
        // activity's lifecycle.
        LifecycleContainer container = (LifecycleContainer) containers.get(key);
        if (container == null) {
            container = new LifecycleContainer(lifecycleTracker);
        }
        ResultObserver observer = new ResultObserver(registry, key, callback, contract);
        // The observer goes both on the lifecycle and in the container's list. Putting the
        // container back keeps a newly made one in the map.
        container.lifecycle.addObserver(observer);
        container.observers.add(observer);
        containers.put(key, container);
        // The launcher carries the same registry, key and contract as the observer, so its
        // launches reach the callback above.
        this.resultLauncher = new ResultLauncher(registry, key, contract, (byte) 0);
    }

    @Override
    public final Object generatedComponent() {
        return getComponent().generatedComponent();
    }

    @Override
    public final ViewModelFactory getDefaultViewModelProviderFactory() {
        // requireNonNull below throws if the default factory is null.
        ViewModelFactory fallbackFactory = (ViewModelFactory) defaultFactory.getValue();
        // The injecting factory gets the entry point's view-model keys, the default factory and a
        // builder over the singleton and retained components.
        ActivityComponentImpl entryPoint = (ActivityComponentImpl) (FactoryEntryPoint) SharedLambdas.entryPoint(this, FactoryEntryPoint.class);
        ViewModelKeySet viewModelKeys = entryPoint.getViewModelKeys();
        NotificationTextStyle componentBuilder = new NotificationTextStyle(entryPoint.singletonComponent, entryPoint.retainedComponent, (byte) 7);
        return new InjectingViewModelFactory(
                viewModelKeys,
                Objects.requireNonNull(fallbackFactory),
                componentBuilder
        );
    }

    /**
     * The second null check inside the lock stops two threads from each building a manager. Later
     * calls return without locking.
     */
    public final ActivityComponentManager getComponent() {
        if (component == null) {
            synchronized (lock) {
                if (component == null) {
                    component = new ActivityComponentManager(this);
                }
            }
        }
        return component;
    }

    /**
     * Calls super.onCreate itself, so onCreate must not call it again. It then fetches the
     * RetainedComponentViewModel from this activity's store and attaches its holder to the
     * component.
     */
    public final void initViewModel(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityComponentManager component = getComponent();
        RetainedComponentManager retainedManager = component.retainedManager;
        BaseActivity activity = retainedManager.owner;
        MainActivity context = retainedManager.context;
        RetainedComponentLambda factory = new RetainedComponentLambda(context, (byte) 0);
        ViewModelStorage viewModelStore = activity.getViewModelStore();
        DefaultExtras defaultCreationExtras = ErrorHandler.defaultExtras(activity);
        defaultCreationExtras.getClass();
        ViewModelResolver resolver = new ViewModelResolver(viewModelStore, factory, defaultCreationExtras);
        KotlinClassRef modelClass = ClassRefs.of(RetainedComponentViewModel.class);
        // A null qualified name means a local or anonymous class and ends in illegalArgument.
        // Otherwise the key is the DefaultKey prefix plus the class name.
        String qualifiedName = modelClass.getQualifiedName();
        if (qualifiedName != null) {
            SavedStateHolder holder = ((RetainedComponentViewModel) resolver.get(modelClass,
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName))).savedStateHolder;
            component.savedStateHolder = holder;
            // Extras are created only when the holder has none. They are set only for a
            // ComponentActivity holder; any other holder raises illegalState.
            if ((MutableExtras) holder.extras == null) {
                MutableExtras extras = component.extrasProvider.creationExtras();
                if (holder.isComponentActivity) {
                    holder.extras = extras;
                    return;
                }
                Checks.illegalState("setExtras should only be called for an Activity that extends ComponentActivity");
            }
            return;
        }
        Checks.illegalArgument("Local and anonymous classes can not be ViewModels");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        initViewModel(savedInstanceState);
        // The status bar gets zero scrims in both modes, while the navigation bar gets the light
        // and dark scrims.
        BarStyleLambda statusDetector = new BarStyleLambda((byte) 19);
        BarStyle statusBarStyle = new BarStyle(0, 0, 0, statusDetector);
        int lightScrim = EdgeToEdgeSupport.LIGHT_SCRIM;
        int darkScrim = EdgeToEdgeSupport.DARK_SCRIM;
        BarStyleLambda navigationDetector = new BarStyleLambda((byte) 19);
        EdgeToEdgeSupport.enable(this, statusBarStyle, new BarStyle(lightScrim, darkScrim, 0, navigationDetector));
        MainViewModel viewModel = (MainViewModel) this.viewModelLazy.getValue();
        StateFlowValue state = viewModel.state;
        // Loads only when the state is empty. runBlocking holds onCreate until the task ends, and
        // any exception is swallowed, leaving the state null.
        if (state.getValue() == null) {
            try {
                ViewModelTask task = new ViewModelTask(viewModel, null, (byte) 2);
                state.set(CoroutineAwaits.runBlocking(EmptyContext.INSTANCE, task));
            } catch (Exception unused) {
                // A failed initial load leaves the state empty
            }
        }
        // StartupTask is launched only on SDK 33 and above, in the lifecycle scope, so it is
        // cancelled when the activity is destroyed.
        if (Build.VERSION.SDK_INT >= 33) {
            CoroutineBuilders.launch(LifecycleOwners.lifecycleScope(this), null, null, new StartupTask(this, null, (byte) 0), 3);
        }
        // Sets the Compose content, reusing an existing host view when present
        ContentLambda contentLambda = new ContentLambda(this, (byte) 16);
        ComposableLambda content = new ComposableLambda(-1085563795, true, contentLambda);
        ViewGroup.LayoutParams layoutParams = ContentDefaults.LAYOUT_PARAMS;
        // Checks the first child of the content frame. If it is a Compose host, that host gets the
        // new content instead of a second view being added.
        View childAt = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeHostView existingView;
        if (childAt instanceof ComposeHostView) {
            existingView = (ComposeHostView) childAt;
        } else {
            existingView = null;
        }
        if (existingView != null) {
            existingView.setParentCompositionContext(null);
            existingView.setContent(content);
        } else {
            ComposeHostView composeView = new ComposeHostView(this);
            composeView.setParentCompositionContext(null);
            composeView.setContent(content);
            View decorView = getWindow().getDecorView();
            // Each tag is set only when the lookup on the decor view finds no owner, so owners set
            // elsewhere are kept. Otherwise this activity becomes the lifecycle, view-model store
            // and saved-state owner for the new host.
            if (LifecycleOwners.findLifecycleOwner(decorView) == null) {
                decorView.setTag(2131231438, this);
            }
            if (ViewModelStoreOwners.findOwner(decorView) == null) {
                decorView.setTag(2131231442, this);
            }
            if (SavedStateOwners.findOwner(decorView) == null) {
                decorView.setTag(2131231441, this);
            }
            // Runs after the tags, so the host can find its owners when attached.
            setContentView(composeView, ContentDefaults.LAYOUT_PARAMS);
        }
    }

    @Override
    public final void onDestroy() {
        // The holder is null if initViewModel never stored one. Otherwise clearing extras stops
        // the retained holder from keeping them past this instance.
        super.onDestroy();
        SavedStateHolder holder = getComponent().savedStateHolder;
        if (holder != null) {
            holder.extras = null;
        }
    }
}
