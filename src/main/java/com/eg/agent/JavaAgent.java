package com.eg.agent;

import com.eg.jtm.b0;
import com.eg.jtm.ct;
import com.eg.jtm.da;
import com.eg.jtm.discovery.a;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.instrument.Instrumentation;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Main Class for the Java Agent.
 * 
 */
public class JavaAgent {
    private Instrumentation instrumentation; // Reference to the Java Instrumentation class
    /**
     * Read only when it holds at least two entries: index 0 is logged as the BTM version and index
     * 1 as the jar build date.
     */
    private ArrayList jarDetails;

    private boolean isJRE5; // To check if the JRE is 1.5 or above
    private boolean isJRE6andAbove;
    private boolean appendSuccess; // To check if Successfully appending bootclasspath
    /**
     * True when the agent was attached to a running VM. The retry and failure-state methods below
     * do nothing otherwise.
     */
    private boolean isVmAttach;
    // Reference to the EgClassFileTransformer. This Object recieves notification
    // when a class is loaded and will modify the class definition
    private d egClassFileTransformer = null;

    public static final String EG_COMPONENT_GUID = "eG_Component_GUID"; // System property holding the GUID of the component

    /**
     * Initializes the agent and registers the class file transformer.
     * 
     * @param instrumentation  Reference to instrumentation class
     * @param appendSuccess To check BootstrapClassLoader is success or not.
     */
    public JavaAgent(Instrumentation instrumentation, boolean isJRE5, boolean isJRE6andAbove, boolean appendSuccess,
            boolean recoveryCycleSwitchOff, boolean isVmAttach, ArrayList jarDetails) {
        this.instrumentation = instrumentation;
        this.isJRE5 = isJRE5;
        this.isJRE6andAbove = isJRE6andAbove;
        this.appendSuccess = appendSuccess;
        this.isVmAttach = isVmAttach;
        this.jarDetails = jarDetails;

        // Here, we add an EgClassFileTransformer instance to the instrumentation
        // agent so that this agent will call the transform() method with class file
        // bytecode which will be instrumented by the agent later. Only if the JRE
        // Version is 1.5 or above or append to Bootstrap class loader succeeded,
        // we will add the class file transformer to the instrumentation.
        initialize();

    }

    /**
     * Initializing the Constructors
     */
    private void initialize() {

        // Get the eG component GUID from the system property and pass it to the
        // BusinessTransactionManager class
        String guid = System.getProperty(EG_COMPONENT_GUID);
        // The GUID is handed over before discovery or transformer creation, and only when the
        // property is set.
        if (guid != null) {
            b0.a().b(true, guid);
        }
        ct.j = System.getProperty("EG_BTM_HOME");
        // Nothing below runs unless isJRE5 or appendSuccess is true. Otherwise the agent stays
        // inactive and only prints a notice.
        if (isJRE5 || appendSuccess) {
            // When da.a() is false, da.b() is called and no transformer is created.
            if (da.a()) {
                // Properties are logged and discovery is started before the transformer exists. A
                // discovery failure is only logged and does not stop transformer creation.
                logSystemProperties(); // Log system properties
                startDiscoveryProcess();
                try {
                    // The same instance is then registered with b, so anonymous classes also go
                    // through it.
                    egClassFileTransformer = new d(instrumentation, isJRE6andAbove, true, isVmAttach); // Create the transformer
                                                                                                   // instance.
                    /*
                     * Register the transformer so that anonymous (lambda) classes can be
                     * instrumented through it.
                     */
                    b.a(egClassFileTransformer); // Set the transformer
                } catch (Throwable t) {
                    // If the constructor itself threw, the field is still null and no removal is
                    // attempted. Removal errors are swallowed, so this path never propagates an
                    // exception.
                    printOutLog("ERROR", "Problem occured while creating instance of \"EgClassFileTransformer\" "
                            + stackTraceString(t));
                    // da.b() is called on both failure paths, here and when da.a() is false.
                    da.b();
                    try {
                        if (egClassFileTransformer != null) {
                            boolean removed = instrumentation.removeTransformer(egClassFileTransformer);
                            printOutLog("INFO", "Is Transformer Removed Successfully? :" + removed);
                        }
                    } catch (Exception e) {
                        // ignored
                    }
                }
            } else {
                printOutLog("INFO", "Problem occured StartServer.startThread() method.");
                da.b();
            }
        } else {
            printOutLog("INFO",
                    "eG Business Transaction Monitor not started. "
                            + "Either JRE is below 1.5 (or) BTM jar file is failed to add BootstrapClassLoader");
        }
    }

    /**
     * Method start auto discovery process.
     */
    private void startDiscoveryProcess() {
        // Any Exception here is only logged to stdout, so initialize() carries on with transformer
        // setup.
        try {
            // Auto discovery
            a discovery = a.a();
            discovery.l();
            discovery.k();
            discovery.o();

            // Auto discovery is considered when n() is true or m() is false. Otherwise the manual
            // inputs are applied through j(). The NONE test ignores case, but the DISCOVER_ME test
            // does not.
            if (discovery.n() || !discovery.m()) {
                // Check whether the default GUID is already set, if set don't do auto discovery
                // if the default GUID is NONE or Has DISCOVER_ME then do auto discovery
                if (ct.a9().equalsIgnoreCase("NONE")
                        || ct.a9().indexOf("DISCOVER_ME") > -1) {
                    // Default GUID is set to NONE or DISCOVER_ME, hence
                    // do auto discovery.
                    // Create a new instance of AutoDiscoveryRequest object
                    com.eg.jtm.discovery.k autoDiscoveryRequest = new com.eg.jtm.discovery.k();
                    // Start the thread
                    autoDiscoveryRequest.start();

                    com.eg.jtm.i.a.info("Startup Discovery Stage 1/" + com.eg.jtm.discovery.c.c + " Discovery has been started");
                } else {
                    // Default GUID is not set to NONE or does not has DISCOVER_ME in it
                    // we should not perform auto discovery.
                    printOutLog("INFO", "Found valid GUID - " + ct.a9() + " discarding auto discovery process.!!!");
                }
            } else {
                // Manual inputs through env vars or System props.
                com.eg.jtm.i.a.info("Manual inputs via env vars or system properties has been provided hence auto discovery will not be performed");
                discovery.j();
              
            }
        } catch (Exception e) {
            printOutLog("ERROR", "Exception occured while doing auto discovery " + e.getMessage());
        }

    }


    /**
     * Method to convert stacktrace to String.
     * 
     * @param Throwable object
     * @return stacktrace as String.
     */
    private String stackTraceString(Throwable throwable) {
        // Returns null if the conversion fails. String concatenation in the caller then prints the
        // text "null".
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            return sw.toString();
        } catch (Exception e) {
            printOutLog("ERROR", "Exception occured while converting stacktrace " + e.getMessage());
            return null;
        }
    }

    private void logSystemProperties() {
        // When info logging is off, the whole dump is skipped, including the walk over all system
        // properties.
        if (com.eg.jtm.i.b.isInfoEnabled()) {
            if (jarDetails != null && jarDetails.size() >= 2) {
                com.eg.jtm.i.b.info("\n**************** Java BTM Properties Begin********************");
                com.eg.jtm.i.b.info("Java BTM version used by the application is : {}", jarDetails.get(0));
                com.eg.jtm.i.b.info("Java BTM jar built on : {}", jarDetails.get(1));
                com.eg.jtm.i.b.info(" **************** Java BTM Properties End********************\n");
            }

            Properties props = System.getProperties();
            Iterator keyIterator = props.keySet().iterator();
            // Log system properties
            com.eg.jtm.i.b.info(" **************** System Properties Begin********************");
            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                String value = props.getProperty(key);
                com.eg.jtm.i.b.info("{} == {}", key, value);
            }
            com.eg.jtm.i.b.info(" **************** System Properties End ********************");
            List inputArgs = null;
            // The MXBean lookup may fail. In that case only the VM-argument section is skipped;
            // the properties above are already logged.
            try {
                RuntimeMXBean runtimeMxBean = ManagementFactory.getRuntimeMXBean();
                inputArgs = runtimeMxBean.getInputArguments();
            } catch (Exception ex) {
                com.eg.jtm.i.b.error("Exception while getting VM Arguments from RuntimeMXBean", ex);
            }
            if (inputArgs != null) {
                int size = inputArgs.size();
                com.eg.jtm.i.b.info(" **************** VM Arguments Begin ********************");
                for (int i = 0; i < size; i++) {
                    String input = (String) inputArgs.get(i);
                    com.eg.jtm.i.b.info("[ {} ] = {}", i, input);
                }
                com.eg.jtm.i.b.info(" **************** VM Arguments End ********************");
            }

        }

    }

   

    /**
     * Writes straight to standard output with a timestamp, e.g. "<date> ERROR  [eG BTM] -
     * message". A null or empty level becomes INFO, and a null message prints nothing.
     */
    private static void printOutLog(String level, String message) {
        if (level == null || level.length() == 0) {
            level = "INFO";
        }
        if (message != null) {
            System.out.println(new Date() + " " + level + "  [eG BTM] - " + message);
        }
    }

    /**
     * Class.getName() uses dots while the list holds slash-separated names, so com.x.Foo$Bar is
     * looked up as com/x/Foo$Bar. A null list or name throws NullPointerException.
     */
    private boolean isRetransformRequired(String className, ArrayList<String> retransformClasses) {

        // Check the incoming className is contained in retransformClasses
        // if it is contained return true
        return retransformClasses.contains(className.replace('.', '/'));
    }

    /**
     * Method to retransform the class if available in instrumentation
     * 
     * @param List - It contains the list of classes to be transformed
     */

    public void startRetransformProcess(ArrayList<Class<?>> retransformClasses) {
        com.eg.jtm.i.b.info("[JavaAgent] - R  E  T  R  A  N  S  F  O  R  M  Starting now !!!");
        try {
            com.eg.jtm.i.b.info("[JavaAgent] - Retransform the Following classes only : {}", retransformClasses);
            if (retransformClasses.size() > 0) {
                int count = 0;
                ArrayList failedClassList = new ArrayList();
                // Each class is retransformed on its own, so a failure only marks that class as
                // failed instead of aborting the rest.
                for (int classIndex = 0; classIndex < retransformClasses.size(); classIndex++) {
                   
                    Class[] candidate = new Class[1];
                    candidate[0] = retransformClasses.get(classIndex);
                   
                    try {
                        // The pause adds at least 20 ms per class, so 50 classes take at least one
                        // second. An interrupt during the sleep is caught below and counts the
                        // class as failed.
                        Thread.sleep(20);
                        com.eg.jtm.i.b.info("[JavaAgent] - Retransforming the Class - {} ", candidate[0].getName());
                        instrumentation.retransformClasses(candidate);
                      
                       
                        count++;
                    } catch (Throwable t) {
                        com.eg.jtm.i.b.error("[JavaAgent] - Error while performing retransform {} ", t);

                        failedClassList.add(candidate[0].getName());
                    }
                }
                if( count > 0 ) {
                    com.eg.jtm.i.b.info("[JavaAgent] - Total no.of classes retransformed successfully : {}", count);
                }
                if (failedClassList.size() > 0) {
                    com.eg.jtm.i.b.info("[JavaAgent] - Total no.of failed retransformed classes : {}", failedClassList.size());
                    com.eg.jtm.i.b.info("[JavaAgent] - List of failed classes : {} ", failedClassList);
                }
            }
        } catch (Exception ex) {

            com.eg.jtm.i.b.error("[JavaAgent] - Error in Retransforming {} ", ex);

        }

    }

    /**
     * Method to find whether the retransform is supported for the current release
     * 
     * @return boolean - returns true if retransform is supported
     */
    public boolean isRetransFormSupported() {
        // This is false unless the agent jar manifest declares Can-Retransform-Classes as true.
        return instrumentation.isRetransformClassesSupported();
    }

    /**
     * Method as an entry point to perform retransform operation for the given classes
     * 
     * @param retransformNames names of the classes to be retransformed
     */

    public void doRetransformClasses(ArrayList<String> retransformNames) {

        // When retransformation is unsupported, the call does nothing and logs nothing.
        if (isRetransFormSupported()) {
            Class[] allLoadedClass = null;

            ArrayList<Class<?>> retransformClasses = new ArrayList<Class<?>>();

            try {
                    
                    allLoadedClass = this.instrumentation.getAllLoadedClasses();
                    for (int indexClass = 0; indexClass < allLoadedClass.length; indexClass++) {
                        // Unmodifiable classes, such as primitive and array classes, are never
                        // collected.
                        boolean isModifiableClass = instrumentation.isModifiableClass(allLoadedClass[indexClass]);
                        if ( isModifiableClass ) {
                            String className = allLoadedClass[indexClass].getName();
                            // Matching is by name only, so a class loaded by several class loaders
                            // is collected once per loader.
                            boolean isRetransform = isRetransformRequired(className, retransformNames);
                            if (isRetransform) {

                                com.eg.jtm.i.b.info("[JavaAgent] Retransform className  ==>" + className);
                                retransformClasses.add(allLoadedClass[indexClass]);
                            }
                        }
                }
            } catch (Exception ex) {
                com.eg.jtm.i.b.error("[JavaAgent] Error in finding Retransform classes {} ", ex);

            }

            // This runs even if the scan failed partway, using whatever was collected. An empty
            // list only gets the start message logged.
            this.startRetransformProcess(retransformClasses);

        }
    }

    /**
     * Returns the failure state reported by the transformer; only applies when the
     * agent was attached to a running VM.
     */
    boolean isFailureDuoToLevel() {
        if (egClassFileTransformer != null && isVmAttach) {
            return d.g();
        } else {
            return false;
        }
    }
    /**
     * Acts only when a transformer was created and the agent was attached to a running VM.
     */
    void doRetryProcess() {
        if (egClassFileTransformer != null && isVmAttach) {
            egClassFileTransformer.a(instrumentation, isJRE6andAbove);
        }
    }

    Class<?>[] getAllLoadedClasses() {
        return instrumentation.getAllLoadedClasses();
    }
   
    
}
