/*
 * Runs shell commands through Runtime.exec and installs APK files. chmod and execCommand each
 * start a process. execCommand collects the process's standard output. In its finally block it
 * closes the streams and kills the process if it is still running or exited nonzero, finding the
 * process by a pid read from its description. silentInstallApk feeds an archive to a pm install
 * command through execCommand. It deletes the file on success and otherwise falls back to
 * installApk, which hands the file to the system package installer.
 */
package com.nortator.filemanager.remoteshare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.util.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class ApkShellHelper {

    /**
     * Returns true only when the chmod process exits with status 0; an IOException or interruption
     * is printed and yields false. Runtime.exec splits the command string on whitespace, so a path
     * containing spaces arrives as several separate arguments.
     */
    public static boolean chmod(String permission, String path)
    {
        boolean succeeded = false;
        String command = "chmod " + permission + " " + path;
        Runtime runtime = Runtime.getRuntime();
        try
        {
            Process process = runtime.exec(command);

            if(process.waitFor() == 0)
                succeeded = true;
        } catch(IOException e)
        {
            e.printStackTrace();
        }catch(InterruptedException e)
        {
        	e.printStackTrace();
        }
        return succeeded;
    }

    /**
     * Does nothing for a null or missing file. FLAG_ACTIVITY_NEW_TASK is needed because the
     * context passed in may be the application context rather than an activity, as in
     * UploadHandler.
     */
    public static void installApk(Context context, File file)
    {
        if(file == null || !file.exists())
            return;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Success is decided by searching the lowercased command output for "success". For example,
     * output "Success" becomes "success" and matches, so the file is deleted and true is returned.
     * Any other output, including the empty string execCommand returns when the command fails to
     * start, opens the interactive installer instead and returns false.
     */
    public static boolean silentInstallApk(Context context, File file)
    {
        boolean installed;
        String result = "";
        getApkLabel(context, file.getAbsolutePath());
        String command = "adb -s emulator-5554 shell pm install -r " + file.getAbsolutePath();
        result = execCommand(command);
        result = result.toLowerCase();

        AppLog.log("installapk", "silent install apk:" + file.getName() + "\t result:" + result
				+ "\t flag:" + result.contains("success"));

        if(result.contains("success"))
        {
            deleteApkFile(TVFileApplication.context, file);
            installed = true;
        } else
        {
            installApk(context, file);
            installed = false;
        }
        return installed;
    }

    /**
     * Files whose absolute path starts with /data/data are removed through Context.deleteFile,
     * which takes a bare name and resolves it inside the app's private files directory; a.apk
     * there is deleted as "a.apk". Other paths use File.delete. The size is read before deleting,
     * since File.length gives 0 for a missing file.
     */
    private static void deleteApkFile(Context context, File file)
    {
        AppLog.log("installapk", "filename:" + file.getName());
        boolean deleted = false;
        String filename = file.getName();
        String size = FileManagerUtil.formatSize(file.length());
        if(file.getAbsolutePath().startsWith("/data/data"))
            deleted = context.deleteFile(file.getName());
        else
            deleted = file.delete();
        StringBuffer stringbuffer = new StringBuffer();
        if(deleted)
            stringbuffer.append(filename + ":" + size);
    }

    /**
     * Parses the archive without installing it and returns its application label, or null when
     * PackageManager cannot parse the file. Pointing sourceDir and publicSourceDir at the archive
     * lets loadLabel read the label from the archive's own resources.
     */
    private static String getApkLabel(Context context, String path)
    {
        String appName = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageinfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if(packageinfo != null)
        {
            ApplicationInfo applicationInfo = packageinfo.applicationInfo;
            applicationInfo.sourceDir = path;
            applicationInfo.publicSourceDir = path;
            appName = applicationInfo.loadLabel(pm).toString();
        }

        AppLog.log("installapk", "path:" + path + "\t apkname:" + appName);

        return appName;
    }

    
    /**
     * Returns the process's standard output with line breaks dropped, so lines "a" and "b" come
     * back as "ab"; standard error is never read. The wait happens only after output reaches end
     * of stream. Any exception is printed and whatever was read so far is returned, possibly the
     * empty string.
     */
    public static String execCommand(String command)
    {
        BufferedReader bufferedReader;
        OutputStream os;
        Process process;
        InputStream errIs, inIs;
        os = null;
        errIs = null;
        inIs = null;
        bufferedReader = null;
        process = null;
        String line = "";
        String response = "";
        try{
        	process = Runtime.getRuntime().exec(command);
        	os = process.getOutputStream();
        	inIs = process.getInputStream();
        	errIs = process.getErrorStream();
        	bufferedReader = new BufferedReader(new InputStreamReader(inIs));
        	while ((line = bufferedReader.readLine()) != null) {
        		response += line;
        	}  
        	process.waitFor();
        } catch (Exception e) {
        	e.printStackTrace();
        	
        } finally {
        	// Cleanup runs on every path: streams are closed first, then a process that has not
        	// exited with status 0 is killed.
        	closeStreams(os, errIs, inIs, bufferedReader);
        	if(process != null){
        		killFailedProcess(process);
        	}
        }
        return response;
	}
	private static void closeStreams(OutputStream os, InputStream errIs,
			InputStream inIs, BufferedReader bufferedReader) {
		if(os != null){
		    try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(errIs != null){
		    try {
				errIs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(inIs != null){
		     try {
				inIs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(bufferedReader != null){
		     try {
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * exitValue throws IllegalThreadStateException while the process is still running, so a
	 * running process is killed as well; one that exited with 0 is left alone.
	 */
	private static void killFailedProcess(Process process) {
		 try{
			 if(process != null)
                if(process.exitValue() != 0)
                    killProcess(process);
	         }catch(IllegalThreadStateException e){
	                killProcess(process);
	        }
	}

	/**
	 * A pid of 0 means the description could not be parsed, and nothing is done. If killing by pid
	 * throws, Process.destroy is tried instead and its own failure is ignored.
	 */
	private static void killProcess(Process process) {
       int pid = getProcessPid(process);
       if(pid != 0){
           try{
        	   android.os.Process.killProcess(pid);
           }catch(Exception e){
              try{
                  process.destroy();   
              }catch(Exception e1){
                  
              }
           }
       }
	}

	// Reads the number between '=' and ']' in the process description; 0 if none
	private static int getProcessPid(Process process) {
	        String s = process.toString();
	        int pid = 0;
	        try{
	            int startIndex = s.indexOf("=") + 1;
	            int endIndex = s.indexOf("]");
	            // Without '=', indexOf gives -1, so the start becomes 0. Without ']', the end is
	            // -1 and substring throws; the catch turns that, like non-numeric text, into the
	            // result 0.
	            s = s.substring(startIndex, endIndex);
	            pid = Integer.parseInt(s);
	        }catch(Exception e){
	        	
	        }
	        
		return pid;
	}
}
