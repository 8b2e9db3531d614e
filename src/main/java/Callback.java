/**
 * Receives an argument object through handle, plus a separate call with no arguments, run2.
 */
public  interface Callback {
    void handle(Object args);
    
    void run2() ;    
}
