/*
 * Loads a video template from a directory's index.json into a TemplateConfig and streams it to
 * module 5300. updateTemplateInfo does the streaming: it enables the module, then sends a start
 * marker (5301), a header (5302), one line per placeholder (5303), one per material (5304) and an
 * end marker (5305). applyFile checks the version and required parts, names the template after its
 * directory and calls updateTemplateInfo.
 */
package com.lorrenia.stvideosdk.core.effect;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorrenia.stvideosdk.core.image.Logger;
import com.lorrenia.stvideosdk.core.model.TemplateConfig;

import java.io.File;
import java.util.Locale;

public class VideoTemplateFilter extends FileResourceFilter {
    /**
     * Last template passed to updateTemplateInfo, or null after applyFile rejects a file.
     */
    private TemplateConfig templateInfo;

    public VideoTemplateFilter() {
        super(5300);
    }

    /**
     * 获取当前的模板信息
     *
     * @return 模板信息
     */
    public TemplateConfig getTemplateInfo() {
        return templateInfo;
    }

    /**
     * 设置模板信息
     *
     * @param newInfo 模板信息
     * @return true if success
     */
    public boolean updateTemplateInfo(TemplateConfig newInfo) {
        // A null config or empty name disables the module and returns false.
        if (newInfo == null || TextUtils.isEmpty(newInfo.name)) {
            setEnabled(false);
            return false;
        }

        try {
            // Stored before any send, so it stays set even if a later step throws and false is
            // returned.
            this.templateInfo = newInfo;

            String templateName = newInfo.name;
            Logger.info("updateVideoTemplateInfo()-->>" + templateName);
            setEnabled(true);
            sendParam(5300, 5301, "");

            String templatePath = newInfo.template.path;
            if (isRelativePath(newInfo.template.path))
                templatePath = String.format("%s/%s", templateName, newInfo.template.path);
            if (resolveResType(newInfo.template.type) == 0) {
                templatePath = String.format(Locale.US, "exfile://%s", templatePath);
            }
            // Header: template path, resource type, width, height, render depth, frame rate,
            // placeholder count, material count and a 1/0 ready flag.
            String header = String.format(Locale.US, "%s,%d,%d,%d,%d,%d,%d,%d,%d",
                    templatePath, resolveResType(newInfo.template.type),
                    newInfo.template.width, newInfo.template.height,
                    newInfo.template.renderDepth, newInfo.template.targetFramerate,
                    newInfo.template.placeholders.size(),
                    newInfo.material.size(), (newInfo.ready ? 1 : 0));
            sendParam(5300, 5302, header);

            for (TemplateConfig.PlaceholderItem placeholder : newInfo.template.placeholders) {
                String item = String.format(Locale.US, "%d,%d,%d,%s,%d,%d,%d,%d",
                        placeholder.number, placeholder.renderDepth, (placeholder.userPosition ? 1 : 0),
                        resolveResType(placeholder.type), placeholder.x, placeholder.y, placeholder.width, placeholder.height);
                sendParam(5300, 5303, item);
            }

            for (TemplateConfig.MaterialItem material : newInfo.material) {
                String materialPath = material.path;
                if (isRelativePath(material.path))
                    materialPath = String.format("%s/%s", templateName, material.path);
                // The resolved path is written back into the material, so a later call sees an
                // absolute path when the template name is absolute.
                material.path = materialPath;

                String userMaterial = String.format(Locale.US, "%d,%s,%d,%d,%d,%d,%d,%d",
                        material.placeholderNumber, materialPath,
                        material.width, material.height,
                        material.startTime, material.endTime,
                        (material.needDecrypt ? 1 : 0), (material.needLoop ? 1 : 0));
                sendParam(5300, 5304, userMaterial);
            }

            sendParam(5300, 5305, "");

            return true;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected boolean applyFile(String textContent, File dir) {
        try {
            Gson g = new Gson();
            TemplateConfig templateInfo = g.fromJson(textContent, TemplateConfig.class);
            // Versions above 1.2, or a file lacking template, placeholders or material, clear
            // templateInfo and return false.
            if (templateInfo.version > 1.2f) {
                this.templateInfo = null;
                return false;
            }

            // 检查参数的合法性
            if (templateInfo.template == null || templateInfo.template.placeholders == null || templateInfo.material == null) {
                this.templateInfo = null;
                return false;
            }

            // 更新数据
            templateInfo.name = dir.getAbsolutePath();
            return updateTemplateInfo(templateInfo);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected String getIndexFileName() {
        return "index.json";
    }

}
