<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns an MRSS feed into a SMIL presentation that plays the feed's media items in turn -->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:media="http://search.yahoo.com/mrss/"
    exclude-result-prefixes="media">

    <xsl:output method="xml" indent="yes" encoding="UTF-8"/>

    <!-- Seconds an image stays when the feed gives no duration -->
    <xsl:param name="imageDuration" select="10"/>

    <xsl:template match="/">
        <smil>
            <head>
                <layout>
                    <root-layout width="1920" height="1080" backgroundColor="black"/>
                    <region id="main" left="0" top="0" width="100%" height="100%" fit="meet"/>
                </layout>
            </head>
            <body>
                <seq repeatCount="indefinite">
                    <xsl:apply-templates select="rss/channel/item"/>
                </seq>
            </body>
        </smil>
    </xsl:template>

    <xsl:template match="item">
        <xsl:variable name="content" select="(media:content | media:group/media:content)[1]"/>
        <xsl:choose>
            <xsl:when test="$content">
                <xsl:call-template name="media">
                    <xsl:with-param name="url" select="$content/@url"/>
                    <xsl:with-param name="type" select="concat($content/@medium, ' ', $content/@type)"/>
                    <xsl:with-param name="duration" select="$content/@duration"/>
                </xsl:call-template>
            </xsl:when>
            <xsl:when test="enclosure">
                <xsl:call-template name="media">
                    <xsl:with-param name="url" select="enclosure/@url"/>
                    <xsl:with-param name="type" select="enclosure/@type"/>
                </xsl:call-template>
            </xsl:when>
        </xsl:choose>
    </xsl:template>

    <xsl:template name="media">
        <xsl:param name="url"/>
        <xsl:param name="type"/>
        <xsl:param name="duration"/>
        <xsl:choose>
            <xsl:when test="contains($type, 'video')">
                <video src="{$url}" region="main">
                    <xsl:if test="string($duration)">
                        <xsl:attribute name="dur"><xsl:value-of select="concat($duration, 's')"/></xsl:attribute>
                    </xsl:if>
                </video>
            </xsl:when>
            <xsl:when test="contains($type, 'audio')">
                <audio src="{$url}"/>
            </xsl:when>
            <xsl:when test="contains($type, 'image')">
                <img src="{$url}" region="main">
                    <xsl:attribute name="dur">
                        <xsl:choose>
                            <xsl:when test="string($duration)"><xsl:value-of select="concat($duration, 's')"/></xsl:when>
                            <xsl:otherwise><xsl:value-of select="concat($imageDuration, 's')"/></xsl:otherwise>
                        </xsl:choose>
                    </xsl:attribute>
                </img>
            </xsl:when>
            <xsl:otherwise>
                <ref src="{$url}" region="main" dur="{$imageDuration}s"/>
            </xsl:otherwise>
        </xsl:choose>
    </xsl:template>
</xsl:stylesheet>
