package com.jalrorel.game;

import android.util.Log;

import java.util.Hashtable;

/**
 * Represents command launched by "act" native method.
 */
abstract class ActCommand extends Command
{
    /** Command identifier (constants are listed in ApplicationDemo). */
    private int id;

    /** Command parameters. */
    private Hashtable params;

    /**
     * Maps an action to its command class and stores the id and params on it. An action other than
     * ACT_DEMO_UNLOCK, ACT_SHOW_PROGRESS_DIALOG or ACT_SHOW_MESSAGE_BOX yields null, so callers
     * must check ACT_* ranges first.
     */
    public static ActCommand createCommand(int action, Hashtable params)
    {
        Log.v("ActCommand", "DW ActCommand createCommand 0");
        ActCommand cmd = null;

        switch(action) {
            case ApplicationDemo.ACT_DEMO_UNLOCK:
                cmd = new UnlockCommand();
                break;

            case ApplicationDemo.ACT_SHOW_PROGRESS_DIALOG:
                cmd = new ShowProgressDialogCommand();
                break;

            case ApplicationDemo.ACT_SHOW_MESSAGE_BOX:
                cmd = new ShowMessageBoxCommand();
                break;
        }

        Log.v("ActCommand", "DW ActCommand createCommand 1");
        // The id and params are set here rather than in constructors, so subclasses keep
        // no-argument constructors.
        if (cmd != null) {
            cmd.id = action;
            cmd.params = params;
        }

        Log.v("ActCommand", "DW ActCommand createCommand 2");
        return cmd;
    }

    /**
     * Parses command parameters and returns it in string form.
     *
     * @param params command parameters as they passed to act native method
     * @return string that contains all parameters needed by native part as one string
     */
    protected abstract String parseCommandParams(Hashtable params);

    /**
     * Make JNI return value.
     *
     * @param commandCallId value returned by the native side for the command
     * @return Java object that will be returned from native act method to the caller
     */
    protected abstract Object makeCommandResult(int commandCallId);

    @Override
    protected int executeCommand()
    {
        Log.v("ActCommand", "DW ActCommand executeCommand 0");
        // The params are converted to a string before the native call, and subclasses may keep
        // state from them (message box callbacks) for makeCommandResult.
        String ps = parseCommandParams(params);
        Log.v("ActCommand", "DW ActCommand executeCommand id = " + id + " params = " + ps);
        Log.v("ActCommand", "DW ActCommand executeCommand 1");
        // The returned call id is what executeCommandFinishedWithResult later matches against to
        // complete this command.
        int commandCallId = ApplicationDemo.executeCommand(id, ps);
        Log.v("ActCommand", "DW ActCommand executeCommand commandCallId=" + commandCallId);
        return commandCallId;
    }

    @Override
    protected Object processReturnValue(int commandCallId)
    {
        // The value passed here is the native result delivered through setJniReturnValue, not the
        // id from executeCommand.
        return makeCommandResult(commandCallId);
    }
}
